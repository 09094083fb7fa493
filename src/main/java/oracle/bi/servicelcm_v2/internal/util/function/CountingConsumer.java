/*
 * Wraps another consumer and counts every element passed through accept, so callers can read how
 * many items a stream or loop delivered.
 */
package oracle.bi.servicelcm_v2.internal.util.function;

import java.util.function.Consumer;

import oracle.bi.servicelcm_v2.internal.collection.Counter;

public class CountingConsumer<T> implements Consumer<T> {
	private Consumer<T> consumer;
	private Counter counter;
	
	public CountingConsumer(Consumer<T> consumer) {
		this.consumer = consumer;
		counter = new Counter();
	}
	
	@Override
	public void accept(T t) {
		// The count goes up before delegating, so an element whose delegate throws is still
		// counted.
		counter.increment();
		consumer.accept(t);
	}
	
	public Counter getCounter() {
		return counter;
	}
	
	public int getCount() {
		return counter.get();
	}
}
