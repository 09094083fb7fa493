/*
 * Property key names shared by references, including the clazz key that view builders write.
 */
package oracle.bi.servicelcm_v2.domain.reference;

public class CommonReferencePropertyKeys {
    public static final String TYPE  = "type";
    public static final String CLAZZ = "clazz";
}
