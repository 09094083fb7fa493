/*
 * Equality that uses the objects' own equals and hashCode, treating two nulls as equal and hashing
 * null to 0.
 */
package oracle.bi.servicelcm.internal.util;

public class ObjectEquality<T> implements Equality<T>
{
   public static <T> ObjectEquality<T> getInstance()
   {
      // The cast is unchecked at runtime, and the methods only call Object's equals and hashCode,
      // so one stateless instance serves every T.
      @SuppressWarnings("unchecked")
      ObjectEquality<T> cast = (ObjectEquality<T>) INSTANCE;
      return cast;
   }

   private static final ObjectEquality<?> INSTANCE = new ObjectEquality<Object>();

   @Override
   public boolean equals(Object objectA, Object objectB)
   {
      if (objectA == null)
         return objectB == null;
      return objectA.equals(objectB);
   }

   @Override
   public int hash(Object object)
   {
      if (object == null)
         return 0;
      return object.hashCode();
   }
}
