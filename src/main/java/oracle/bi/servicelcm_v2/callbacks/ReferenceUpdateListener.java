package oracle.bi.servicelcm_v2.callbacks;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

/**
 * These listener methods are called when a reference is updated.
 */
public interface ReferenceUpdateListener
{

	/**
	 * This call back is called before a reference is updated.
	 * If it throws an exception, the update will abort
	 *
	 * @param reference the reference that will be updated
	 * @throws RuntimeException if the update to the reference is not permitted
	 */
	default void referenceWillUpdate(Reference reference)
	{
	}

	/**
	 * This call back is called if the update of a reference fails.
	 * <p>
	 * Note: it will not be invoked, if {@link #referenceWillUpdate(Reference)} threw an exception.
	 * </p>
	 *
	 * @param reference the reference that was not updated
	 */
	default void referenceUpdateFailed(Reference reference)
	{
	}

	/**
	 * This call back is called after a reference is updated.
	 *
	 * @param reference the reference that was updated
	 */
	default void referenceUpdated(Reference reference)
	{
	}
}
