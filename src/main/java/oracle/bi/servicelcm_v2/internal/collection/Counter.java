package oracle.bi.servicelcm_v2.internal.collection;

/**
 * A mutable count, starting at 0, that lambdas can increment (a local int cannot be changed from
 * inside a lambda). Not thread safe: it is used on one thread.
 */
public class Counter {
	private int count;

	public Counter() {
		count = 0;
	}

	public void increment() {
		count++;
	}

	public int get() {
		return count;
	}

	public void reset() {
		count = 0;
	}

	@Override
	public String toString() {
		return Integer.toString(count);
	}
}
