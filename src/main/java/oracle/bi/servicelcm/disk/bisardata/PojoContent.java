package oracle.bi.servicelcm.disk.bisardata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of SAR file content parts that are a list of plain data objects (references, config
 * properties). The objects are kept in the order they were added; equality is over that list.
 *
 * @param <T> the type of the data objects
 */
public abstract class PojoContent<T> {
    private final List<T> content;

    /**
     * Builder base; subclasses add their own {@code build()}.
     *
     * @param <T> the type of the data objects
     */
    public static class Builder<T> {
        private final List<T> content = new ArrayList<>();

        /**
         * Adds a data object.
         * @param item The object to add
         */
        public void add(T item) {
            content.add(item);
        }

        public boolean isEmpty() {
            return content.isEmpty();
        }
    }

    /**
     * Constructor; copies what was added to the builder, so later additions to the builder do not
     * show here.
     * @param builder The builder for this object
     */
    protected PojoContent(Builder<T> builder) {
        content = Collections.unmodifiableList(new ArrayList<>(builder.content));
    }

    /**
     * @return the data objects in the order they were added, read-only
     */
    public List<T> get() {
        return content;
    }

    @Override
    public int hashCode() {
        return content.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PojoContent<?> other = (PojoContent<?>) obj;
        return content.equals(other.content);
    }
}
