/*
 * Merges the create, update and delete listener interfaces into one type and adapts a listener of
 * any single kind into it, so mixed listeners can share one collection.
 */
package oracle.bi.servicelcm_v2.callbacks;

import java.util.Objects;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

public interface ReferenceLifecycleListener extends
		ReferenceCreationListener,
		ReferenceUpdateListener,
		ReferenceDeleteListener
{

	static ReferenceLifecycleListener from(ReferenceCreationListener listener)
	{
		// A null listener fails here with a NullPointerException when it is wrapped, rather than
		// at its first callback.
		Objects.requireNonNull(listener);
		// Only the three creation callbacks are forwarded; the update and delete callbacks keep
		// the interface defaults, which do nothing.
		return new ReferenceLifecycleListener()
		{
			@Override
			public void referenceWillCreate(Reference reference) {listener.referenceWillCreate(reference);}

			@Override
			public void referenceCreated(Reference reference) {listener.referenceCreated(reference);}

			@Override
			public void referenceCreateFailed(Reference reference) {listener.referenceCreateFailed(reference);}
		};
	}


	static ReferenceLifecycleListener from(ReferenceUpdateListener listener)
	{
		Objects.requireNonNull(listener);
		// Same kind of adapter for updates: the creation and delete callbacks stay as empty
		// defaults.
		return new ReferenceLifecycleListener()
		{
			@Override
			public void referenceWillUpdate(Reference reference) {listener.referenceWillUpdate(reference);}

			@Override
			public void referenceUpdated(Reference reference) {listener.referenceUpdated(reference);}

			@Override
			public void referenceUpdateFailed(Reference reference) {listener.referenceUpdateFailed(reference);}
		};
	}

	static ReferenceLifecycleListener from(ReferenceDeleteListener listener)
	{
		Objects.requireNonNull(listener);
		return new ReferenceLifecycleListener()
		{
			@Override
			public void referenceWillDelete(Reference reference) {listener.referenceWillDelete(reference);}

			@Override
			public void referenceDeleted(Reference reference) {listener.referenceDeleted(reference);}

			@Override
			public void referenceDeleteFailed(Reference reference) {listener.referenceDeleteFailed(reference);}
		};
	}
}
