package oracle.bi.servicelcm.internal.util;

import java.util.Comparator;

/**
 * Natural-order comparator that also accepts nulls, which sort before every other value. It agrees
 * with equals for types whose compareTo does (String, enums).
 */
public class DefaultComparator<T extends Comparable<? super T>> implements Comparator<T>
{
   private static final DefaultComparator<?> INSTANCE = new DefaultComparator<>();

   /**
    * The instance holds no state tied to T, so one shared object serves every type argument.
    */
   public static <T extends Comparable<? super T>> Comparator<T> get()
   {
      @SuppressWarnings("unchecked")
      Comparator<T> cast = (Comparator<T>) INSTANCE;
      return cast;
   }

   @Override
   public int compare(T objectA, T objectB)
   {
      if (objectA == objectB)
         return 0;
      if (objectA == null)
         return -1;
      if (objectB == null)
         return 1;
      return objectA.compareTo(objectB);
   }
}
