/*
 * Runtime class annotation whose names ReferenceViewAnnotationInterrogation collects, across the
 * class ancestry, as secure property names.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface ReferenceViewSecureProperties {
	public String[] value() default {};
}
