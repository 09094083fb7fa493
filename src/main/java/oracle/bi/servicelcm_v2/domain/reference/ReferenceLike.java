/*
 * Lets typed views and other wrappers hand back their underlying Reference.
 */
package oracle.bi.servicelcm_v2.domain.reference;

public interface ReferenceLike {
    Reference asReference();
}
