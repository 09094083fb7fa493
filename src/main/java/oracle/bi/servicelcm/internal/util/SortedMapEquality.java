package oracle.bi.servicelcm.internal.util;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

/**
 * Does equality for the keys and values of the sorted Maps in sorted order, requiring two maps to have the same keys
 * and values in the same order (and distinguising between one map containing a null key or value entry and another map
 * having an equivalent but absent key or value entry if there's a corresponding present null key or value entry).
 */
public class SortedMapEquality<K, V> implements Equality<SortedMap<K, V>>
{
   private final Equality<K> keyEquality;
   private final Equality<V> valueEquality;

   public SortedMapEquality(Equality<K> keyEquality, Equality<V> valueEquality)
   {
      this.keyEquality = keyEquality;
      this.valueEquality = valueEquality;
   }

   @Override
   public boolean equals(SortedMap<K, V> objectA, SortedMap<K, V> objectB)
   {
      if (objectA == null)
         return objectB == null;
      else if (objectB == null)
         return false;
      Iterator<Map.Entry<K, V>> iteratorA = objectA.entrySet().iterator();
      Iterator<Map.Entry<K, V>> iteratorB = objectB.entrySet().iterator();
      // Entries are compared pairwise in iteration order with keyEquality, not the maps'
      // comparators.
      while (iteratorA.hasNext() && iteratorB.hasNext())
      {
         Map.Entry<K, V> entryA = iteratorA.next();
         Map.Entry<K, V> entryB = iteratorB.next();
         if (!keyEquality.equals(entryA.getKey(), entryB.getKey()))
            return false;
         else if (!valueEquality.equals(entryA.getValue(), entryB.getValue()))
            return false;
      }
      // Equal only if both maps ran out together, so a map that is a prefix of the other is
      // unequal.
      return (!iteratorA.hasNext()) && (!iteratorB.hasNext());
   }

   @Override
   public int hash(SortedMap<K, V> object)
   {
      if (object == null)
         return 0;
      final int prime = 31;
      int result = 1;
      // Order-dependent hash, consistent with equals because equal maps yield the same entry
      // sequence. For {k=v} the result is 31 * (31 + hash(k)) + hash(v). Overflow wraps silently.
      for (Map.Entry<K, V> entry : object.entrySet())
      {
         result = prime * result + keyEquality.hash(entry.getKey());
         result = prime * result + valueEquality.hash(entry.getValue());
      }
      return result;
   }
}
