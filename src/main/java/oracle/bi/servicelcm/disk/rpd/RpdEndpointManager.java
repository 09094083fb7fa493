/*
 * Endpoint manager that keeps all endpoint storage in a delegate manager and mirrors endpoints
 * whose attributes include the key "RPD" as RPD references through the accessor. Reads go straight
 * to the delegate. Adds, updates and deletes change the delegate first and touch RPD only after
 * that succeeds. If the RPD step of an add or update fails, the delegate change is undone and the
 * original exception is rethrown. Only OracleDBEndpoint instances are mirrored; other types are
 * logged and skipped.
 */
package oracle.bi.servicelcm.disk.rpd;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import oracle.bi.servicelcm.Attribute;
import oracle.bi.servicelcm.ServiceLCMException;
import oracle.bi.servicelcm.connection.BaseEndpointManager;
import oracle.bi.servicelcm.connection.Endpoint;
import oracle.bi.servicelcm.connection.EndpointManager;
import oracle.bi.servicelcm.connection.OracleDBEndpoint;
import oracle.bi.servicelcm.disk.DirectoryUtils;
import oracle.bi.servicelcm_v2.rpd.RpdReference;
import oracle.bi.servicelcm_v2.rpd.RpdReferenceAccessorImpl;

public class RpdEndpointManager extends BaseEndpointManager {

	private static final Logger LOGGER = Logger.getLogger(RpdEndpointManager.class.getName());
	/**
	 * Attribute key that marks an endpoint for mirroring into RPD.
	 */
	private static final String RPD_ATTRIBUTE = "RPD";
	/**
	 * Holds every endpoint's metadata; this class stores nothing itself.
	 */
	private final EndpointManager nonRpdEndpointManager;
	private final RpdReferenceAccessorImpl rpdReferenceAccessorImpl;
	
	/**
	 * The accessor is built from the domain home and the Oracle home derived from the product
	 * home; a null domainHome fails at toPath.
	 */
	public RpdEndpointManager(final File domainHome, final File productHome, final EndpointManager nonRpdEndpointManager) {
		final RpdReferenceAccessorImpl.Builder builder = new RpdReferenceAccessorImpl.Builder();
		builder.setDomainHome(domainHome.toPath());
		builder.setOracleHome(DirectoryUtils.getOracleHomeFromProductHome(productHome).toPath());
		this.rpdReferenceAccessorImpl = builder.build();
		this.nonRpdEndpointManager = nonRpdEndpointManager;
	}
	
	/**
	 * Lets code in the package supply a ready accessor instead of building one from directories.
	 */
	RpdEndpointManager(final RpdReferenceAccessorImpl rpdReferenceAccessorImpl, final EndpointManager nonRpdEndpointManager) {
		this.nonRpdEndpointManager = nonRpdEndpointManager;
		this.rpdReferenceAccessorImpl = rpdReferenceAccessorImpl;
	}
	
	@Override
	public Endpoint getEndpoint(String endpointKey) throws ServiceLCMException {
		// A null service instance key selects the delegate's keyless methods throughout.
		return getEndpoint_(endpointKey, null);
	}
	
	@Override
	public Endpoint getEndpoint(String endpointKey, String serviceInstanceKey) throws ServiceLCMException {
		// Null is rejected because internally null means the keyless path.
		if (serviceInstanceKey == null) {
			throw new IllegalArgumentException("serviceInstanceKey");
		}
		return getEndpoint_(endpointKey, serviceInstanceKey);
	}

	@Override
	public Map<String, Endpoint> getEndpoints() throws ServiceLCMException {
		return getEndpoints_(null);
	}

	@Override
	public Map<String, Endpoint> getEndpoints(String serviceInstanceKey) throws ServiceLCMException {
		if (serviceInstanceKey == null) {
			throw new IllegalArgumentException("serviceInstanceKey");
		}
		return getEndpoints_(serviceInstanceKey);
	}

	@Override
	protected void addEndpoint_(Endpoint endpoint) throws ServiceLCMException {
		addEndpoint_(endpoint, null);
	}

	@Override
	protected void addEndpoint_(Endpoint endpoint, String serviceInstanceKey) throws ServiceLCMException {
		// Add to non-RPD endpoint manager and only if success, sync with RPD if required
		if (serviceInstanceKey == null) {
			// The delegate add runs first; if it throws, nothing reaches RPD.
			nonRpdEndpointManager.addEndpoint(endpoint);
		} else {
			nonRpdEndpointManager.addEndpoint(endpoint, serviceInstanceKey);
		}
		// Only attribute keys matter; an endpoint with no attributes gives an empty set and is
		// never mirrored.
		Collection<String> attribute = endpoint.getAttributes().stream().map(Attribute::getKey).collect(Collectors.toSet());
		if (attribute.contains(RPD_ATTRIBUTE)) {
			try {
				if (!(endpoint instanceof OracleDBEndpoint)) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, "Not syncing endpoint, as it has the wrong type: key=" + 
								endpoint.getKey() + "; type=" + endpoint.getClass().getName());
					}
				} else {
					// Unlike update and delete, this runs even when serviceInstanceKey is null,
					// passing null to the accessor.
					rpdReferenceAccessorImpl.addReference(RpdReference.fromOracleDbEndpoint((OracleDBEndpoint) endpoint), serviceInstanceKey);
				}
			} catch (RuntimeException e) {
				// Only runtime failures of the RPD step lead to a rollback.
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, "Failed to add endpoint to RPD", e);
				}
				if (LOGGER.isLoggable(Level.INFO)) {
					LOGGER.log(Level.INFO, "Trying to roll back non-RPD endpoint metadata");
				}

				// Try deleting the non-RPD endpoint metadata
				try {
					// Rollback goes through deleteEndpoint_, so with a non-null key it also asks
					// RPD to delete the reference by display name.
					deleteEndpoint_(endpoint.getKey(), serviceInstanceKey);
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.log(Level.FINE, "Non-RPD endpoint metadata rolled back");
					}
				} catch (ServiceLCMException | RuntimeException f) {
					// A rollback failure is only logged so that the original RPD failure is what
					// the caller sees.
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.log(Level.SEVERE, "Failed to roll back non-RPD metadata while handling RPD sync failure", f);
					}
				}

				// Throw original exception to outer caller
				throw e;
			}
		}
	}

	@Override
	public Endpoint deleteEndpoint(String key) throws ServiceLCMException {
		return deleteEndpoint_(key, null);
	}

	@Override
	public Endpoint deleteEndpoint(String key, String siKey) throws ServiceLCMException {
		if (siKey == null) {
			throw new IllegalArgumentException("serviceInstanceKey");
		}
		return deleteEndpoint_(key, siKey);
	}

	@Override
	public Endpoint updateEndpoint(Endpoint updatedEndpoint) throws ServiceLCMException {
		return updateEndpoint_(updatedEndpoint, null);
	}

	@Override
	public Endpoint updateEndpoint(Endpoint updatedEndpoint, String serviceInstanceKey) throws ServiceLCMException {
		if (serviceInstanceKey == null) {
			throw new IllegalArgumentException("serviceInstanceKey");
		}
		return updateEndpoint_(updatedEndpoint, serviceInstanceKey);
	}

	private Endpoint getEndpoint_(String endpointKey, String serviceInstanceKey) throws ServiceLCMException {
		// Looks the key up in the full map from the delegate; an unknown key yields null.
		return getEndpoints_(serviceInstanceKey).get(endpointKey);
	}
	
	/**
	 * No RPD data is merged in; the delegate's map is returned unchanged.
	 */
	private Map<String, Endpoint> getEndpoints_(String serviceInstanceKey) throws ServiceLCMException {
		Map<String, Endpoint> nonRpdEndpoints;
		if (serviceInstanceKey == null) {
			nonRpdEndpoints = nonRpdEndpointManager.getEndpoints();
		} else {
			nonRpdEndpoints = nonRpdEndpointManager.getEndpoints(serviceInstanceKey);
		}
		return nonRpdEndpoints;
	}
	
	private Endpoint updateEndpoint_(Endpoint updatedEndpoint, String serviceInstanceKey) throws ServiceLCMException {
		// The key is taken first because updatedEndpoint is replaced by the delegate's returned
		// value.
		String endpointKey = updatedEndpoint.getKey();
		Endpoint oldNonRpdEndpoint;
		if (serviceInstanceKey == null) {
			// The stored copy is read before updating so it can drive the RPD update and any
			// revert; null here means RPD gets an add instead of an update.
			oldNonRpdEndpoint = nonRpdEndpointManager.getEndpoint(endpointKey);
			updatedEndpoint = nonRpdEndpointManager.updateEndpoint(updatedEndpoint);
		} else {
			oldNonRpdEndpoint = nonRpdEndpointManager.getEndpoint(endpointKey, serviceInstanceKey);
			updatedEndpoint = nonRpdEndpointManager.updateEndpoint(updatedEndpoint, serviceInstanceKey);
		}
		
		// The catch below can only be reached with a non-null key, since a null key short-circuits
		// the condition and nothing in the try runs.
		try {
			// Sync with RPD if required
			if (serviceInstanceKey != null && updatedEndpoint.hasAllAttributesWithKeys(Collections.singleton(RPD_ATTRIBUTE))) {
				// Logged without a level check, unlike the other warnings.
				if (!(updatedEndpoint instanceof OracleDBEndpoint)) {
					LOGGER.log(Level.WARNING, "Not syncing endpoint, as it has the wrong type: key=" + 
										updatedEndpoint.getKey() + "; type=" + updatedEndpoint.getClass().getName());
				} else if (oldNonRpdEndpoint == null) {
					// Example: an endpoint absent before this update has oldNonRpdEndpoint null,
					// so its reference is created rather than updated.
					rpdReferenceAccessorImpl.addReference(RpdReference.fromOracleDbEndpoint((OracleDBEndpoint) updatedEndpoint), serviceInstanceKey);
				} else {
					// Both old and new references are built from OracleDBEndpoint casts; the old
					// copy is assumed to share the new one's type.
					rpdReferenceAccessorImpl.updateReference(RpdReference.fromOracleDbEndpoint((OracleDBEndpoint) oldNonRpdEndpoint),
					                                         RpdReference.fromOracleDbEndpoint((OracleDBEndpoint) updatedEndpoint),
					                                         serviceInstanceKey);
				}
			}
		} catch (ServiceLCMException | RuntimeException e) {
			// Endpoint not updated in RPD and failed to sync. Revert any change to non-RPD endpoint metadata
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, "Unable to update Endpoint in RPD.  Attempting to revert non-RPD update", e);
			}
			
			// The revert uses the keyed delegate methods, which is valid because only keyed calls
			// can get here.
			try {
				// Restores the endpoint as it was read before the update, or removes it if it did not exist.
				if (oldNonRpdEndpoint == null) {
					// Restoring "did not exist" means deleting what the update created.
					nonRpdEndpointManager.deleteEndpoint(endpointKey, serviceInstanceKey);
				} else {
					nonRpdEndpointManager.updateEndpoint(oldNonRpdEndpoint, serviceInstanceKey);
				}
			} catch (ServiceLCMException | RuntimeException f) {
				// A failed revert is only logged; delegate and RPD may then disagree.
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, "Unable to revert non-RPD update - RPD data may be inconsistent", f);
				}
			}
			
			// Rethrows the RPD failure, not any revert failure.
			throw e;
		}
		
		// Get the endpoint from the endpoint manager
		return getEndpoint_(endpointKey, serviceInstanceKey);
	}
	
	private Endpoint deleteEndpoint_(String key, String siKey) throws ServiceLCMException {
		// Delete from non-RPD endpoint manager and only if success, update RPD if required
		Endpoint oldEndpoint;
		if (siKey == null) {
			// The delegate returns the removed endpoint, or null when nothing was stored under the
			// key.
			oldEndpoint = nonRpdEndpointManager.deleteEndpoint(key);
		} else {
			oldEndpoint = nonRpdEndpointManager.deleteEndpoint(key, siKey);
		}
		
		// RPD is touched only with a service instance key, an endpoint that actually existed and
		// the RPD attribute; the reference is found by display name, not endpoint key.
		if (siKey != null && oldEndpoint != null && oldEndpoint.hasAllAttributesWithKeys(Collections.singleton(RPD_ATTRIBUTE))) {
			rpdReferenceAccessorImpl.deleteReference(oldEndpoint.getDisplayName(), siKey);
		}
		
		// Returns the removed endpoint so callers see what was deleted.
		return oldEndpoint;
	}
	
    /**
     * Recreates RPD endpoint refs on post bar import
     */
    @Override
    public void postBarImportAction(String serviceInstanceKey) throws ServiceLCMException {
        // Base and delegate post-import work must finish first so the RPD resync reads the
        // imported endpoints.
        super.postBarImportAction(serviceInstanceKey);
        nonRpdEndpointManager.postBarImportAction(serviceInstanceKey);

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, "Resyncing endpoints with RPD");
        }

        // Endpoints with the RPD attribute for this service instance, from the inherited attribute
        // lookup.
        Collection<Endpoint> rpdEndpoints = getEndpoints(Collections.singleton(RPD_ATTRIBUTE), serviceInstanceKey);

        // Each endpoint is passed back through updateEndpoint under its own key, so the stored
        // copy is found, the RPD step uses updateReference, and a failure stops the loop and
        // propagates.
        for (Endpoint rpdEndpoint : rpdEndpoints) {
            if (!(rpdEndpoint instanceof OracleDBEndpoint)) {
                if (LOGGER.isLoggable(Level.WARNING)) {
                    // Logs the endpoint's string form rather than its key.
                    LOGGER.log(Level.WARNING, "Not syncing endpoint, as it has the wrong type: key=" + rpdEndpoint +
                            " ;type=" + rpdEndpoint.getClass().getName());
                }
                continue;
            }
            // update endpoint to sync with rpd
            updateEndpoint(rpdEndpoint, serviceInstanceKey);
        }
    }
}
