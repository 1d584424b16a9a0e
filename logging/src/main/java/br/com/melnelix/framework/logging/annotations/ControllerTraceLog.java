/*
 * Marks a type or method for controller trace logging. With CLASS retention, reflective checks
 * such as isAnnotationPresent never see it at runtime.
 */
package br.com.melnelix.framework.logging.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.CLASS )
@Inherited
@Target( value = { ElementType.TYPE, ElementType.METHOD } )
public @interface ControllerTraceLog {
	
}
