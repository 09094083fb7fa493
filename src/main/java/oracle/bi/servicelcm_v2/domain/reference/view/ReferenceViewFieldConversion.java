package oracle.bi.servicelcm_v2.domain.reference.view;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts reference view field values from strings, using parsers registered per type.
 * Parsers for Integer, Long, Boolean and Double are registered by default; int, long and
 * boolean are mapped to their wrapper types.
 */
public class ReferenceViewFieldConversion {
	
	public interface Parser<T> {
		T fromString(String string) throws ParseException;
	}

	/**
	 * Throws IllegalArgumentException when no parser is registered for the type. Only int, long
	 * and boolean are mapped to wrapper classes; any other primitive is looked up unchanged.
	 */
	public static <T> T fromString(Class<T> requestedClass, String string) throws ParseException {
		// map primitive types to their wrapper classes
		Class<T> requiredClass;
		if (requestedClass == int.class) {
			requiredClass = (Class<T>) Integer.class;
		} else if (requestedClass == long.class) {
			requiredClass = (Class<T>) Long.class;
		} else if (requestedClass == boolean.class) {
			requiredClass = (Class<T>) Boolean.class;
		} else {
			requiredClass = requestedClass;
		}
		Parser<T> parser = (Parser<T>) PARSERS.get(requiredClass);
		if (parser == null) {
			throw new IllegalArgumentException("No parser producing type: " + requiredClass);
		}
		return parser.fromString(string);
	}

	/**
	 * Replaces any parser already registered for the same class.
	 */
	public static <T> void registerTypeConverter(Class<T> clazz, Parser<T> parser) {
		PARSERS.put(clazz, parser);
	}

	private final static Map<Class<?>,Parser<?>> PARSERS = new HashMap<>();

	static {
		// For bad numbers the numeric parsers throw the unchecked NumberFormatException, not
		// ParseException.
		PARSERS.put(Integer.class, new Parser<Integer>() {
			@Override
			public Integer fromString(String string) {
				return Integer.parseInt(string);
			}});
		PARSERS.put(Long.class, new Parser<Long>() {
			@Override
			public Long fromString(String string) {
				return Long.parseLong(string);
			}});
		PARSERS.put(Boolean.class, new Parser<Boolean>() {
			@Override
			public Boolean fromString(String string) {
				// Never fails: any text other than "true", ignoring case, gives false.
				return Boolean.parseBoolean(string);
			}});
		PARSERS.put(Double.class, new Parser<Double>() {
			@Override
			public Double fromString(String string) {
				return Double.parseDouble(string);
			}});
	}

}
