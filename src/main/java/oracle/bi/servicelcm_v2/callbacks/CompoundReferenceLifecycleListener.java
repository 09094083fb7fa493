/*
 * Combines any number of reference listeners into one lifecycle listener that forwards every
 * create, update and delete callback to each of them in list order. Narrow creation, update or
 * delete listeners are wrapped into full lifecycle adapters, by the static factories or
 * addListener, so all of them live in one mutable list. The will-callbacks go through
 * doWithRollback, which on a failure runs the matching failed-callback on the earlier listeners in
 * reverse and rethrows. The done-callbacks ignore listener exceptions, and the failed-callbacks
 * run on all listeners in reverse order.
 */
package oracle.bi.servicelcm_v2.callbacks;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.servicelcm_v2.domain.reference.Reference;
import oracle.bi.servicelcm_v2.internal.logging.ServiceLcmLogger;

public class CompoundReferenceLifecycleListener implements ReferenceLifecycleListener
{

	private final static Logger LOGGER = ServiceLcmLogger.getLogger(CompoundReferenceLifecycleListener.class);

	private final List<ReferenceLifecycleListener> listeners;

	public CompoundReferenceLifecycleListener(ReferenceLifecycleListener... listeners)
	{
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size and
		// addListener must be able to append.
		this.listeners = new ArrayList<>(Arrays.asList(listeners));
	}

	/**
	 * Each factory returns the compound typed as the same narrow interface it was given; the
	 * method reference in the matching promoteListeners resolves to the
	 * ReferenceLifecycleListener.from overload for that element type.
	 */
	public static ReferenceCreationListener from(ReferenceCreationListener... listeners)
	{
		return new CompoundReferenceLifecycleListener(promoteListeners(listeners));
	}

	private static ReferenceLifecycleListener[] promoteListeners(ReferenceCreationListener[] listeners)
	{
		return convertArray(ReferenceLifecycleListener::from, ReferenceLifecycleListener.class, listeners);
	}

	public static ReferenceUpdateListener from(ReferenceUpdateListener... listeners)
	{
		return new CompoundReferenceLifecycleListener(promoteListeners(listeners));
	}

	private static ReferenceLifecycleListener[] promoteListeners(ReferenceUpdateListener[] listeners)
	{
		return convertArray(ReferenceLifecycleListener::from, ReferenceLifecycleListener.class, listeners);
	}

	public static ReferenceDeleteListener from(ReferenceDeleteListener... listeners)
	{
		return new CompoundReferenceLifecycleListener(promoteListeners(listeners));
	}

	private static ReferenceLifecycleListener[] promoteListeners(ReferenceDeleteListener[] listeners)
	{
		return convertArray(ReferenceLifecycleListener::from, ReferenceLifecycleListener.class, listeners);
	}

	public void addListener(ReferenceCreationListener listener)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener addListener(ReferenceCreationListener) called...");
		listeners.add(ReferenceLifecycleListener.from(listener));
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener numberListeners = " + listeners.size());
	}

	public void addListener(ReferenceUpdateListener listener)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener addListener(ReferenceUpdateListener) called...");
		listeners.add(ReferenceLifecycleListener.from(listener));
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener numberListeners = " + listeners.size());
	}

	public void addListener(ReferenceDeleteListener listener)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener addListener(ReferenceDeleteListener) called...");
		listeners.add(ReferenceLifecycleListener.from(listener));
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener numberListeners = " + listeners.size());
	}

	public void addListener(ReferenceLifecycleListener listener)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener addListener(ReferenceLifecycleListener) called...");
		listeners.add(listener);
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener numberListeners = " + listeners.size());
	}


	/**
	 * The predicate sees the stored listeners, and anything added as a creation, update or delete
	 * listener is stored as its wrapping adapter, so an instanceof test against the original class
	 * will not match it.
	 */
	public boolean anyListenerMatch(Predicate<ReferenceLifecycleListener> listenerPredicate)
	{
		return listeners.stream().anyMatch(listenerPredicate);
	}

	@Override
	public void referenceWillCreate(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceWillCreate called... ");
		doWithRollback(l -> l.referenceWillCreate(reference), l -> l.referenceCreateFailed(reference));
	}

	@Override
	public void referenceCreated(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceCreated called... ");
		doWithoutException(l -> l.referenceCreated(reference));
	}

	@Override
	public void referenceCreateFailed(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceCreateFailed called... ");
		doRollback(l -> l.referenceCreateFailed(reference));
	}

	@Override
	public void referenceWillUpdate(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceWillUpdate called... ");
		doWithRollback(l -> l.referenceWillUpdate(reference), l -> l.referenceUpdateFailed(reference));
	}

	@Override
	public void referenceUpdateFailed(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceUpdateFailed called... ");
		doRollback(l -> l.referenceUpdateFailed(reference));
	}

	@Override
	public void referenceUpdated(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceUpdated called... ");
		doWithoutException(l -> l.referenceUpdated(reference));
	}

	@Override
	public void referenceWillDelete(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceWillDelete called... ");
		doWithRollback(l -> l.referenceWillDelete(reference), l -> l.referenceDeleteFailed(reference));
	}

	@Override
	public void referenceDeleted(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceDeleted called... ");
		doWithoutException(l -> l.referenceDeleted(reference));
	}

	@Override
	public void referenceDeleteFailed(Reference reference)
	{
		LOGGER.log(Level.FINER, "CompoundReferenceLifecycleListener referenceDeleteFailed called... ");
		doRollback(l -> l.referenceDeleteFailed(reference));
	}

	private void doWithoutException(Consumer<ReferenceLifecycleListener> doIt)
	{
		// The size is read once, so a listener added while callbacks run is not called in this
		// pass; indexing with get also avoids the iterator's concurrent-modification check.
		int count = listeners.size();
		for (int i = 0; i < count; i++)
		{
			try
			{
				doIt.accept(listeners.get(i));
			}
			catch (RuntimeException ignore)
			{
			}
		}
	}

	private void doWithRollback(Consumer<ReferenceLifecycleListener> doIt, Consumer<ReferenceLifecycleListener> rollback)
	{
		int count = listeners.size();
		for (int i = 0; i < count; i++)
		{
			try
			{
				doIt.accept(listeners.get(i));
			}
			catch (RuntimeException e)
			{
				// Rolls back only the listeners before the failing one, last first: with three
				// listeners and index 2 throwing, index 1 then index 0 get the failed-callback,
				// index 2 does not, and the exception then propagates; if index 0 throws, nothing
				// is rolled back.
				rollbackFrom(rollback, i - 1);
				throw e;
			}
		}
	}

	private void doRollback(Consumer<ReferenceLifecycleListener> rollback)
	{
		// Calls the failed-callback on every listener, last listener first, ignoring any exception
		// so that each one still runs.
		rollbackFrom(rollback, listeners.size());
	}

	private void rollbackFrom(Consumer<ReferenceLifecycleListener> rollback, int first)
	{
		// Counts down to index 0; a negative first leaves the loop body unrun.
		for (int i = first; i >= 0; i--)
		{
			try
			{
				rollback.accept(listeners.get(i));
			}
			catch (RuntimeException ignore)
			{
			}
		}
	}

	private static <I, O> O[] convertArray(Function<I, O> convert, Class<O> outputClazz, I[] input)
	{
		// Generic arrays cannot be created with new, so the array is made reflectively with the
		// given component class, which makes the unchecked cast hold; a null element reaches the
		// converter as is, and ReferenceLifecycleListener.from rejects it with a
		// NullPointerException.
		@SuppressWarnings("unchecked")
		O[] output = (O[]) Array.newInstance(outputClazz, input.length);
		for (int i = 0; i < output.length; i++)
		{
			output[i] = convert.apply(input[i]);
		}
		return output;
	}
}
