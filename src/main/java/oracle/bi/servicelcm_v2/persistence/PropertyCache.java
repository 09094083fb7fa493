/*
 * Caches config-property changes on top of a property persistence manager through the generic
 * commit cache. It needs no reference bookkeeping, since the reference type parameters are Void,
 * and its commit hooks do nothing. getAllProperties builds the view a reader would see after
 * commit by overlaying pending deletes, updates and creates on the stored records. Equality and
 * hashing are defined on that merged view.
 */
package oracle.bi.servicelcm_v2.persistence;

import java.util.HashMap;
import java.util.Map;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;

public class PropertyCache
        extends
        CommitCache<ConfigProperty, ConfigPropertyId, ConfigPropertyQuerySpecification, PropertyPersistenceManager, Void, Void, Void>
{
    public PropertyCache(PropertyPersistenceManager persistenceManager, final Map<ConfigPropertyId, ConfigProperty> references)
    {
        super(persistenceManager, references);
    }

    /**
     * Properties carry no related references, so every pre-, post- and fail-commit hook for
     * create, update and delete does nothing.
     */
    @Override
    protected void preCommitCreate(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void postCommitCreate(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void failCommitCreate(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void preCommitUpdate(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void postCommitUpdate(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void failCommitUpdate(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void preCommitDelete(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void postCommitDelete(ConfigProperty entity, Void refs)
    {
    }

    @Override
    protected void failCommitDelete(ConfigProperty entity, Void refs)
    {
    }

    public Map<ConfigPropertyId, ConfigProperty> getAllProperties()
    {

        final Map<ConfigPropertyId, ConfigProperty> candidates;
        // With no persistence manager the view starts empty and holds only pending changes.
        if (persistenceManager == null)
        {
            // mutable, since pending changes are merged in below
            candidates = new HashMap<>();
        }
        else
        {
            // The map returned by retrieveAll is modified in place below; the default retrieveAll
            // returns a fresh HashMap each call.
            candidates = persistenceManager.retrieveAll();
        }
        // Order matters: deletions are removed first, then updates and new items are written from
        // the inherited cachedItems map, so a key that is both deleted and new ends up present.
        // For stored {a,b}, deleted {a}, updated {b} and new {c}, the result is {b,c}, with b and
        // c taken from the cache.
        deletedItems.keySet().forEach((final ConfigPropertyId key) ->
        {
            final ConfigProperty property = candidates.remove(key);
        });
        updatedItems.keySet().forEach((final ConfigPropertyId key) ->
        {
            final ConfigProperty property = candidates.put(key, cachedItems.get(key));
        });
        newItems.keySet().forEach((final ConfigPropertyId key) ->
        {
            final ConfigProperty property = candidates.put(key, cachedItems.get(key));
        });
        return candidates;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final PropertyCache other = (PropertyCache) obj;
        // Each call rebuilds both caches' merged views, reading from each backend; hashCode does
        // the same, so equal caches hash alike.
        if (!getAllProperties().equals(other.getAllProperties()))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return getAllProperties().hashCode();
    }
}
