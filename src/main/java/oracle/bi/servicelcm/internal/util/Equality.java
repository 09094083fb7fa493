/*
 * Pluggable equality and hash for T, apart from the values' own methods.
 */
package oracle.bi.servicelcm.internal.util;

public interface Equality<T>
{
   boolean equals(T objectA, T objectB);

   int hash(T object);
}
