package oracle.bi.servicelcm_v2.callbacks;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

/**
 * These listener methods are called when a reference is created.
 */
public interface ReferenceCreationListener
{

	/**
	 * This call back is made before a reference is created.
	 * If it throws an exception, the reference creation will abort.
	 *
	 * @param reference the reference that will be created
	 * @throws RuntimeException if call back does not want the reference to be created
	 */
	default void referenceWillCreate(Reference reference)
	{
	}

	/**
	 * This call back is made after a reference is created.
	 *
	 * @param reference The reference that was created
	 */
	default void referenceCreated(Reference reference)
	{
	}

	/**
	 * This call back is made if a reference fails to be created, because of an error.
	 * Note: it will not be called if the {@link #referenceWillCreate} call back throws an exception.
	 *
	 * @param reference The reference that was not able to be created
	 */
	default void referenceCreateFailed(Reference reference)
	{
	}
}
