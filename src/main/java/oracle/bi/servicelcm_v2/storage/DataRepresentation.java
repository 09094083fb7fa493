package oracle.bi.servicelcm_v2.storage;

/**
 * Implemented by Data classes that represent a particular persistent state 
 * of a particular resource without directly storing references to related
 * resources. 
 */
public interface DataRepresentation<T>
{
}
