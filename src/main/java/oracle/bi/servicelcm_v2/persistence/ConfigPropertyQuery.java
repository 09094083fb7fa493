package oracle.bi.servicelcm_v2.persistence;

import oracle.bi.servicelcm_v2.domain.properties.ConfigProperty;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQueryDimension;
import oracle.bi.servicelcm_v2.persistence.property.ConfigPropertyQuerySpecification;

/**
 * Query for querying for {@link ConfigProperty} from persistence or a local
 * set of cached items.
 * 
 *
 */
public class ConfigPropertyQuery extends BaseQuery<
	ConfigProperty, ConfigPropertyId, ConfigPropertyQuerySpecification, PropertyCache, PropertyPersistenceManager, Void, Void, Void> {
	/*
	 * This class exists so we can 
	 * - Give C/U/D type reasonable names
	 * - Specifically add new clause query dimensions
	 */
	
	public ConfigPropertyQuery(PropertyCache commitCache,
			ConfigPropertyQuerySpecification specification) {
		
		// All constructors funnel into the protected one, so BaseQuery's exactly-one-source rule
		// applies.
		this(null, commitCache, specification);
	}
	

	public ConfigPropertyQuery(PropertyPersistenceManager persistenceManager,
			ConfigPropertyQuerySpecification specification) {
		
		this(persistenceManager, null, specification);
	}
	
	
	protected ConfigPropertyQuery(PropertyPersistenceManager persistenceManager,
			PropertyCache commitCache, ConfigPropertyQuerySpecification specification) {
		
		super(persistenceManager, commitCache, specification);
	}

	
	/**
	 * Returns a new query with the same source (persistence manager or cache). The specification
	 * with the extra clause comes from the specification's addClause.
	 */
	public <T extends ConfigPropertyQueryDimension<T>> ConfigPropertyQuery addClause(ConfigPropertyQueryDimension<T> clause) {
		return new ConfigPropertyQuery(persistenceManager, referenceCache, specification.addClause(clause));
	}
}
