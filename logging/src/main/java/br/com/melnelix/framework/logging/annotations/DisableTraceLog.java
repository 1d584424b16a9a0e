/*
 * Marks a type or method so that trace logging skips it. RUNTIME retention lets code detect it
 * with isAnnotationPresent.
 */
package br.com.melnelix.framework.logging.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Inherited
@Target( value = { ElementType.TYPE, ElementType.METHOD } )
public @interface DisableTraceLog {
	
}
