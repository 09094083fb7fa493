/*
 * One filter axis over records of type R that can test a record and merge with another filter.
 */
package oracle.bi.servicelcm_v2.persistence.reference;

public interface QueryDimension<T extends QueryDimension<T, R>, R>
    extends PartiallyOrdered<T>
{
    public boolean isMatch(R reference);
    
    public T combineWith(T that);
}
