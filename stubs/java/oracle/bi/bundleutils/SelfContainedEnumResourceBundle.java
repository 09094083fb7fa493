/*
 * Stand-in for the platform's self-contained enum resource bundle (oracle.bi.bundleutils): the
 * subclass supplies rows {enum constant, message pattern}; the bundle serves each pattern under the
 * constant's name, reading the rows on first use.
 */
package oracle.bi.bundleutils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class SelfContainedEnumResourceBundle<E extends Enum<?>> extends EnumResourceBundle<E>
{
	private Map<String, Object> contents;

	/** @return rows of {enum constant, message pattern} */
	protected abstract Object[][] getEnumContents();

	private synchronized Map<String, Object> contents()
	{
		if (contents == null) {
			final Map<String, Object> map = new LinkedHashMap<>();
			for (final Object[] row : getEnumContents()) {
				map.put(((Enum<?>) row[0]).name(), row[1]);
			}
			contents = map;
		}
		return contents;
	}

	@Override
	protected Object handleGetObject(final String key)
	{
		return contents().get(key);
	}

	@Override
	public Enumeration<String> getKeys()
	{
		final Enumeration<String> parentKeys = parent == null ? Collections.emptyEnumeration() : parent.getKeys();
		final java.util.Set<String> keys = new java.util.LinkedHashSet<>(contents().keySet());
		keys.addAll(Collections.list(parentKeys));
		return Collections.enumeration(keys);
	}
}
