package oracle.bi.servicelcm_v2.callbacks;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

/**
 * These listener methods are called when a reference is deleted.
 */
public interface ReferenceDeleteListener
{

	/**
	 * This call back is invoked before a reference is deleted.
	 * <p>
	 * If it throws an exception, the reference deletion will abort.
	 * </p>
	 *
	 * @param reference The reference that will be deleted
	 * @throws RuntimeException if the delete is not to be performed
	 */
	default void referenceWillDelete(Reference reference)
	{
	}

	/**
	 * This call back is invoked after the reference has been deleted.
	 *
	 * @param reference The reference that has been deleted
	 */
	default void referenceDeleted(Reference reference)
	{
	}

	/**
	 * This call back is invoked, if the deletion of a reference fails.
	 * <p>
	 * Note: it will not be called if the {@link #referenceWillDelete(Reference)} call back throws an exception.
	 * </p>
	 *
	 * @param reference the reference that failed to be deleted
	 */
	default void referenceDeleteFailed(Reference reference)
	{
	}
}
