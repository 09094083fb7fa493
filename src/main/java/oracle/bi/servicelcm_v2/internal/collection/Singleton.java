package oracle.bi.servicelcm_v2.internal.collection;

/**
 * A mutable holder of at most one value (a box, not the singleton pattern). Whoever shares the
 * holder sees the value last set; get returns null until a value is set.
 */
public class Singleton<T> {
	private T value;

	public Singleton() {
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "Singleton [value=" + value + "]";
	}
}
