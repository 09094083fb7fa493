/*
 * Reads reference view metadata from class annotations at runtime: the element tag, and the sets
 * of secure and sensitive property names. Each public entry point takes either a typed class or a
 * class name resolved with Class.forName. It then delegates to an underscore-suffixed method, and
 * that method first throws ClassCastException for any class not assignable to ReferenceView.
 * Property names are gathered from the class and every superclass up to Object, so names on
 * ancestors add to those on subclasses.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class ReferenceViewAnnotationInterrogation {

	public static <V extends ReferenceView<V,B>, B extends ReferenceView.Builder<V,B>> String getReferenceViewTag(Class<V> clazz) {
		return getReferenceViewTag_(clazz);
	}

	public static String getReferenceViewTag(
			String className) throws ClassNotFoundException {
		return getReferenceViewTag_(Class.forName(className));
	}

	public static <V extends ReferenceView<V,B>, B extends ReferenceView.Builder<V,B>> Set<String> getSecurePropertyNames(Class<V> clazz) {
		return getSecurePropertyNames_(clazz);
	}

	public static Set<String> getSecurePropertyNames(
			String className) throws ClassNotFoundException {
		return getSecurePropertyNames_(Class.forName(className));
	}

	/**
	 * Only an annotation on the class itself counts, because ReferenceViewTag is not marked
	 * inherited; an untagged class gives null, not an error.
	 */
	public static String getReferenceViewTag_(Class<?> clazz) {
		assertReferenceViewClass(clazz);
		ReferenceViewTag tag = clazz.getAnnotation(ReferenceViewTag.class);
		if (tag == null) {
			return null;
		} else {
			return tag.value();
		}
	}

	public static Set<String> getSecurePropertyNames_(Class<?> clazz) {
		assertReferenceViewClass(clazz);
		if (!ReferenceView.class.isAssignableFrom(clazz)) {
			throw new ClassCastException("Not a Reference View class: " + clazz);
		}
		final Set<String> results = new HashSet<>();
		// Names repeated across levels collapse in the HashSet; a class with no annotation
		// anywhere in its ancestry gives an empty, mutable set.
		iterateClassAncestry(clazz, currentClazz -> {
			ReferenceViewSecureProperties properties =
					currentClazz.getAnnotation(ReferenceViewSecureProperties.class);
			if (properties != null) {
				for (String secureProperty : properties.value()) {
					results.add(secureProperty);
				}
			}
		});
		return results;
	}

	public static <V extends ReferenceView<V,B>, B extends ReferenceView.Builder<V,B>> Set<String> getSensitivePropertyNames(Class<V> clazz) {
		return getSensitivePropertyNames_(clazz);
	}

	public static Set<String> getSensitivePropertyNames_(Class<?> clazz) {
		assertReferenceViewClass(clazz);
		// Starts from the secure set, so every secure name is also reported as sensitive; e.g.
		// secure {password} plus sensitive {user} gives {password, user}.
		final Set<String> results = getSecurePropertyNames_(clazz);
		iterateClassAncestry(clazz, currentClazz -> {
			ReferenceViewSensitiveProperties properties =
					currentClazz.getAnnotation(ReferenceViewSensitiveProperties.class);
			if (properties != null) {
				for (String sensitiveProperty : properties.value()) {
					results.add(sensitiveProperty);
				}
			}
		});
		return results;
	}

	/**
	 * This iterates up the class ancestry (the class itself, its parent, grand-parent etc.)
	 */
	private static void iterateClassAncestry(Class<?> clazz, Consumer<Class<?>> consumer) {
		Class<?> currentClazz = clazz;
		// A do-while visits the starting class before any getSuperclass call; the loop ends after
		// Object, whose superclass is null.
		do {
			consumer.accept(currentClazz);
			currentClazz = currentClazz.getSuperclass();
		} while (currentClazz != null);
	}

	private static void assertReferenceViewClass(Class<?> clazz) {
		if (!ReferenceView.class.isAssignableFrom(clazz)) {
			throw new ClassCastException("Not a Reference View class: " + clazz);
		}

	}

}
