/*
 * The required string value is read at runtime by ReferenceViewAnnotationInterrogation, and only
 * from the annotated class itself, not from subclasses.
 */
package oracle.bi.servicelcm_v2.domain.reference.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ReferenceViewTag defines the element name
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReferenceViewTag {
	
	public String value();

}
