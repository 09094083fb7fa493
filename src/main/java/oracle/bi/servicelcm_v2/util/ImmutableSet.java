package oracle.bi.servicelcm_v2.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import oracle.bi.servicelcm.internal.util.DefaultComparator;

/**
 * A sorted set of elements which is efficiently traversable in sorted order (linear).
 * 
 * Random element access/membership queries use binary search (log)
 * 
 * Read only operations such as {@link ImmutableSet#intersection(ImmutableSet)} are fast and efficient (linear).
 * 
 * Update operations such as {@link ImmutableSet#add(Comparable)} require a copy of the entire set so avoid using these operations unless necessary.
 */
public class ImmutableSet<T> implements Iterable<T>, Comparable<ImmutableSet<T>>
{
    /**
     * One shared empty instance. empty() casts it to any T, which is harmless because it holds no
     * elements.
     */
    @SuppressWarnings("unchecked")
    private final static ImmutableSet<? extends Comparable<?>> DEFAULT_EMPTY = ImmutableSet.makeDefaultEmpty();

    /**
     * Invariant: content is sorted by this comparator and never written after construction. Every
     * update builds a new array.
     */
    private final Comparator<T> comparator;
    //sorted according to the comparator
    private final Object[] content;

    private ImmutableSet(Comparator<T> comparator, Object[] content)
    {
        this.comparator = comparator;
        this.content = content;
    }

    private ImmutableSet(Comparator<T> comparator, T t)
    {
        this.comparator = comparator;
        this.content = new Object[]
        {
            t
        };
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> ImmutableSet<T> empty()
    {
        return (ImmutableSet<T>)DEFAULT_EMPTY;
    }

    private static <T extends Comparable<T>> ImmutableSet<T> makeDefaultEmpty()
    {
        return new ImmutableSet<T>(DefaultComparator.get(), new Object[0]);
    }

    public static <T extends Comparable<T>> ImmutableSet<T> singleton(T t)
    {
        return new ImmutableSet<T>(DefaultComparator.get(), new Object[]
        {
            t
        });
    }

    /**
     * Example: of("c","a","b") stores [a,b,c]. The zero and one element cases skip sorting.
     */
    public static <T extends Comparable<T>> ImmutableSet<T> of(T... content)
    {
        if(content.length == 0)
        {
            return empty();
        }
        if(content.length == 1)
        {
            return singleton(content[0]);
        }
        else
        {
            // Copying keeps the sort from reordering the caller's array. The Object[].class type
            // makes the storage a plain Object[] whatever T[] was passed.
            return ofUnsortedArray(Arrays.copyOf(content, content.length, Object[].class));
        }
    }

    public static <T extends Comparable<T>> ImmutableSet<String> ofCollection(Collection<T> collection)
    {
        Object[] array = collection.toArray();
        array = Arrays.copyOf(array, array.length, Object[].class);
        for(int i = 0; i < array.length; i++)
        {
            if(array[i] != null)
            {
                array[i] = array[i].toString();
            }
        }
        return ofUnsortedArray(array);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> ImmutableSet<T> ofUnsortedArray(Object[] newContent)
    {
        Comparator<T> comparator = DefaultComparator.get();
        
        // The double cast lets a Comparator<T> sort an Object[].
        Arrays.sort(newContent, (Comparator<Object>) (Comparator<?>) comparator);

        return new ImmutableSet<T>(comparator, newContent);
    }

    /**
     * Returns a new instance of {@link ImmutableSet} that contains all of the
     * elements in this set plus the given element. The operation is
     * <strong>persistent</strong>.
     * <p>
     * If the element is already present in the set, then the set is returned
     * unchanged.
     * 
     * @param t The given element.
     * @return A new {@link ImmutableSet} that contains the union of the this and the given element.
     */
    public ImmutableSet<T> add(T t)
    {
        // Handled separately because findInsertPosition throws on empty content.
        if(content.length == 0)
        {
            return new ImmutableSet<T>(comparator, new Object[]
            {
                t
            });
        }

        // A negative p means t is already present. Example: adding d to [a,c,e] gives p = 2 and
        // the result [a,c,d,e].
        int p = findInsertPosition(t);
        if(p < 0)
        {
            //already in the set
            return this;
        }
        Object[] newContent = new Object[content.length + 1];
        for(int i = 0; i < p; i++)
        {
            newContent[i] = content[i];
        }
        newContent[p] = t;
        for(int i = p; i < content.length; i++)
        {
            newContent[i+1] = content[i];
        }

        return new ImmutableSet<T>(comparator, newContent);
    }

    /**
     * Returns a new instance of {@link ImmutableSet} that contains all of the
     * elements in this set excluding the given element. The operation is
     * <strong>persistent</strong>.
     * <p>
     * If the element is not present in the set, then the set is returned
     * unchanged.
     * 
     * @param t The given element.
     * @return A new {@link ImmutableSet} that contains the elements of this set without the given element.
     */
    @SuppressWarnings("unchecked")
    public ImmutableSet<T> remove(T t)
    {
        if(content.length == 0)
        {
            return this;
        }

        // Arrays.binarySearch returns a negative value when t is absent.
        int p = Arrays.binarySearch(content, t, (Comparator<Object>) comparator); 
        if(p < 0)
        {
            //not in the set
            return this;
        }
        // Elements after p shift one place left. Example: removing c from [a,c,e] gives [a,e].
        Object[] newContent = new Object[content.length - 1];
        for(int i = 0; i < p; i++)
        {
            newContent[i] = content[i];
        }
        for(int i = p; i < newContent.length; i++)
        {
            newContent[i] = content[i + 1];
        }

        return new ImmutableSet<T>(comparator, newContent);
    }

    /**
     * Returns a new instance of {@link ImmutableSet} that contains all of the
     * elements that are present in both sides. The operation is
     * <strong>persistent</strong>.
     * <p>
     * If the element is already present in both sets, then the returned set is
     * guaranteed to contain the element that is in this set
     * (according to reference equality).
     * 
     * @param that The given set.
     * @return A new {@link ImmutableSet} that contains the common elements of this and the given sets.
     */
    public ImmutableSet<T> intersection(ImmutableSet<T> that)
    {
        // The result cannot be larger than the smaller set. Unused slots are trimmed below.
        Object[] newContent = new Object[Math.min(content.length, that.content.length)];
        //two pointers in the upper left corner of the merge matrix
        int thisIndex = 0;
        int thatIndex = 0;
        int outputIndex = 0;
        // Both arrays are sorted, so one forward pass suffices. Each step advances at least one
        // index.
        while(thisIndex < content.length && thatIndex < that.content.length)
        {
            //the element we are standing on now
            int c = comparator.compare(get(thisIndex), that.get(thatIndex));

            if(c < 0)
            {
                //we are in the upper triangle
                //move this down
                thisIndex++;
            }
            else if(c > 0)
            {
                //we are in the lower triangle
                //move that right
                thatIndex++;
            }
            else
            {
                //on the diagonal!
                newContent[outputIndex] = content[thisIndex];
                thisIndex++;
                thatIndex++;
                outputIndex++;
            }
        }
        if(outputIndex < newContent.length)
        {
            newContent = Arrays.copyOf(newContent, outputIndex);
        }

        return new ImmutableSet<T>(comparator, newContent);
    }

    /**
     * Returns a new instance of {@link ImmutableSet} that contains all of the
     * elements that are present in either side. The operation is
     * <strong>persistent</strong>.
     * <p>
     * If the element is already present in both sets, then the returned set is
     * guaranteed to contain the element that is in this set
     * (according to reference equality).
     * 
     * @param that The given set.
     * @return A new {@link ImmutableSet} that contains the union of the this and the given sets.
     */
    public ImmutableSet<T> union(ImmutableSet<T> that)
    {
        // The sum of both sizes is the upper bound. Each shared element uses one slot less.
        // Example: [a,c] and [b,c] fill 3 of 4 slots, giving [a,b,c].
        Object[] newContent = new Object[content.length + that.content.length];
        //two pointers in the upper left corner of the merge matrix
        int thisIndex = 0;
        int thatIndex = 0;
        int outputIndex = 0;
        while(thisIndex < content.length || thatIndex < that.content.length)
        {
            //the element we are standing on now
            int c;
            if(thisIndex >= content.length)
            {
                //this has reached the end!
                //move down
                //equivalent to c > 0 but this avoids list overrun
                c = 1;
            }
            else if(thatIndex >= that.content.length)
            {
                //that has reached the end
                //move right
                //equivalent to c < 0 but this avoids list overrun
                c = -1;
            }
            else
            {
                //we have not reached the end... yet
                c = comparator.compare(get(thisIndex), that.get(thatIndex));
            }

            if(c < 0)
            {
                //we are in the upper triangle
                //add this, move this down
                newContent[outputIndex] = content[thisIndex];
                thisIndex++;
            }
            else if(c > 0)
            {
                //we are in the lower triangle
                //add that, move that right
                newContent[outputIndex] = that.content[thatIndex];
                thatIndex++;
            }
            else
            {
                //on the diagonal!
                //add this, move both, dont add twice to the output
                newContent[outputIndex] = content[thisIndex]; 
                thisIndex++;
                thatIndex++;
            }
            outputIndex++;
        }
        if(outputIndex < newContent.length)
        {
            newContent = Arrays.copyOf(newContent, outputIndex);
        }

        return new ImmutableSet<T>(comparator, newContent);
    }

    /**
     * Precondition: content is not empty. The result is -1 on a match, otherwise the insert index
     * in 0..length. Example: searching for d in [a,c,e] returns 2.
     */
    private int findInsertPosition(T t)
    {
        if(content.length == 0)
        {
            throw new IllegalStateException();
        }
        //binary search returning -1 on an exact match, otherwise the insert position
        int start = 0;
        int end = content.length - 1;
        while(true)
        {
            // The unsigned shift keeps the midpoint correct even if start+end overflows int.
            int middle = (start+end) >>> 1;
            int c = comparator.compare(get(middle), t);
            if(c < 0)
            {
                //middle element < object, search the upper half
                start = middle + 1;
            }
            else if(c > 0)
            {
                //middle element > object, search the lower half
                end = middle - 1;
            }
            else
            {
                //c == 0
                //exact match
                return -1;
            }
            // end can reach -1 when t is below every element, and then 0 is returned.
            if(start > end)
            {
                //there is no exact match
                return start;
            }
        }

    }


    @SuppressWarnings("unchecked")
    private T get(int i)
    {
        return (T)content[i];
    }

    public boolean contains(T t)
    {
        if(content.length == 0)
        {
            return false;
        }
        // The empty check above is required, since findInsertPosition throws on empty content.
        return findInsertPosition(t) < 0;
    }

    /**
     * A single forward pass over both sorted arrays. An empty that always yields true.
     */
    public boolean containsAll(ImmutableSet<T> that)
    {
        //two pointers in the upper left corner of the merge matrix
        int thisIndex = 0;
        int thatIndex = 0;
        while(thatIndex < that.content.length)
        {
            int c;
            do
            {
                //the element we are standing on now
                if(thisIndex >= content.length)
                {
                    //we fell off this
                    return false;
                }
                c = comparator.compare(get(thisIndex), that.get(thatIndex));

                // A matching element is stepped past too, so the next element of that is compared
                // from the following position.
                thisIndex++;

            //walk down this until that is an upper bound
            } while(c < 0);
            if(c != 0)
            {
                //walking down did not hit that
                //therefore this does not have it
                return false;
            }
            thatIndex++;
        }
        //all the content of _that_ was found in _this_
        return true;
    }

    @Override
    public String toString()
    {
        return Arrays.toString(content);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hash and equality use only the sorted content, not the comparator. Sets built from the
        // same elements in any order compare equal.
        result = prime * result + Arrays.hashCode(content);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ImmutableSet<?>))
            return false;
        ImmutableSet<?> other = (ImmutableSet<?>) obj;
        if (!Arrays.equals(content, other.content))
            return false;
        return true;
    }

    @Override
    public Iterator<T> iterator()
    {
        //we cannot modify this set so just give an iterator for the immutable content
        @SuppressWarnings("unchecked")
        //with a cast to consume type safety
        Iterator<T> res = (Iterator<T>)(Object) Arrays.asList(content).iterator(); 
        return res;
    }
    
    /**
     * Returns the number of elements in this collection. Empty collections are of size 0
     * 
     * @return This collection's size;
     */
    public int size()
    {
        return content.length;
    }

    public boolean isEmpty()
    {
        return content.length == 0;
    }
    
    /**
     * Lexographically sorts two sets based on their elements.
     * 
     * For the first different item in the two sets, the set that contains the "lesser" object will return a negative or positive number
     * {@link Comparable#compareTo(T)} is the total order being used to compare the objects.
     * 
     * For two sets that are identical the size of the intersection equals the size of each set and so 0 will be returned.
     * 
     * If sets have the same elements but different sizes, then the larger set will be latter (1) with respect to the smaller set.
     * 
     * For two sets with the object but some objects different (in any order) then the first pair of differing elements will be compared. If they are equal then the next 
     * pair will be compared and so on.
     * 
     * The empty set always occurs first with respect to any non-empty set.
     * 
     * @return 0 if the sets are equal, a negative number if this set is lexographically earlier than that set and a positive number if this set is lexographically later than that set.
     */
    @Override
    public int compareTo(ImmutableSet<T> that)
    {
        // Sets are compared element by element with this set's comparator. A strict prefix comes
        // first. Example: [a,b] versus [a,b,c] gives -1, and [a,c] versus [a,b,z] returns
        // compare(c,b).
        int index = 0;
        while(true)
        {
            if(index >= this.content.length)
            {
                if(index >= that.content.length)
                {
                    //they are both DONE
                    //both are this long, they must be equal by condition 1 above
                    return 0;
                }
                else
                {
                    //this is done but that is not done
                    return -1;
                }
            }
            else
            {
                if(index >= that.content.length)
                {
                    //that is done but this is not done
                    return 1;
                }
                else
                {
                    //neither is done
                    int c = this.comparator.compare(get(index), that.get(index));
                    if(c == 0)
                    {
                        //try the next index
                        index++;
                    }
                    else
                    {
                        //the two are different at this index
                        return c;
                    }
                }
            }
        }
    }

    /**
     * Wraps this set in an immutable collection with the same elements
     * 
     * @return The given collection
     */
    public Collection<T> toCollection()
    {
        // This is a read-only view over the same content, not a copy. Every mutator throws, and so
        // does containsAll.
        return new Collection<T>()
        {

            @Override
            public int size()
            {
                return ImmutableSet.this.size();
            }

            @Override
            public boolean isEmpty()
            {
                return ImmutableSet.this.isEmpty();
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean contains(Object o)
            {
                return ImmutableSet.this.contains((T)o);
            }

            @Override
            public Iterator<T> iterator()
            {
                return ImmutableSet.this.iterator();
            }

            @Override
            public Object[] toArray()
            {
                // This returns a copy, so callers never reach the backing array.
                return Arrays.copyOf(ImmutableSet.this.content, size());
            }

            @Override
            public <T> T[] toArray(T[] a)
            {
                return Arrays.asList(ImmutableSet.this.content).toArray(a);
            }

            @Override
            public boolean add(T e)
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean remove(Object o)
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean containsAll(Collection<?> c)
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean addAll(Collection<? extends T> c)
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean removeAll(Collection<?> c)
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean retainAll(Collection<?> c)
            {
                throw new UnsupportedOperationException();
            }

            @Override
            public void clear()
            {
                throw new UnsupportedOperationException();
            }
        };
    }
    
    /**
     * Follows Collection.toArray(T[]). The given array is filled when large enough, otherwise a
     * new one is returned.
     */
    public T[] toArray(T[] output)
    {
        return toCollection().toArray(output);
    }
}
