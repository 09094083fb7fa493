/*
 * Fans each reference-creation callback out to an array of listeners through one shared loop, so a
 * listener that throws does not stop the ones after it from being called.
 */
package oracle.bi.servicelcm_v2.callbacks;

import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.domain.reference.Reference;

/**
 * Calls several {@link ReferenceCreationListener}s in turn; every listener is
 * called, and the first exception thrown is rethrown afterwards.
 */
public class CompoundReferenceCreationListener implements ReferenceCreationListener
{

	private final ReferenceCreationListener[] listeners;

	/**
	 * The varargs array is stored as given; a call with no arguments gives an empty array, and
	 * every callback then does nothing.
	 */
	public CompoundReferenceCreationListener(ReferenceCreationListener... listeners)
	{
		this.listeners = listeners;
	}

	@Override
	public void referenceCreated(Reference reference)
	{
		runEachAndThrowFirst(listener -> listener.referenceCreated(reference));
	}

	@Override
	public void referenceWillCreate(Reference reference)
	{
		runEachAndThrowFirst(listener -> listener.referenceWillCreate(reference));
	}

	@Override
	public void referenceCreateFailed(Reference reference)
	{
		runEachAndThrowFirst(listener -> listener.referenceCreateFailed(reference));
	}

	private void runEachAndThrowFirst(Consumer<ReferenceCreationListener> consumer)
	{
		RuntimeException exception = null;
		for (ReferenceCreationListener listener : listeners)
		{
			try
			{
				consumer.accept(listener);
			}
			catch (RuntimeException e)
			{
				// Only the first failure is kept: if listeners A and B both throw, A's exception
				// is rethrown after B runs and B's is discarded.
				if (exception == null)
				{
					exception = e;
				}
			}
		}
		if (exception != null)
		{
			throw exception;
		}
	}
}
