package oracle.bi.servicelcm_v2.domain.reference.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * ReferenceViewFieldAccessor is applied to reference view methods (getters/setters). The name
 * attribute gives the field name the method accesses; the type attribute tells whether the
 * method is a getter or a setter, or leaves it to be determined automatically.
 * 
 * Example
 * <pre>
 *		private boolean overwrite;
 *
 *		@ReferenceViewFieldAccessor(type=Type.GETTER, name="overwrite")
 *		public boolean getOverwrite() {
 *			return overwrite;
 *		}
 *
 *		public void setOverwrite(boolean overwrite) {
 *			this.overwrite = overwrite;
 *		}
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Inherited
public @interface ReferenceViewFieldAccessor {

	/**
	 * The name of the field
	 */
	public abstract String name() default "";

	/**
	 * The field accessor type 
	 */
	public abstract Type type() default Type.AUTO;
	
	// AUTO is the default and leaves getter-or-setter to be determined automatically. GETTER and
	// SETTER state it explicitly. The name defaults to the empty string.
	public static enum Type {
		AUTO,
		GETTER,
		SETTER,
	}

}
