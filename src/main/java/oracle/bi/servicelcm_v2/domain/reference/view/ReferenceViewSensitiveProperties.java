/*
 * Runtime class annotation naming extra properties; ReferenceViewAnnotationInterrogation adds them
 * to the secure names when it reports sensitive properties.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface ReferenceViewSensitiveProperties {

	public String[] value() default {};

}
