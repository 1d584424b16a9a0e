/*
 * Marks a type or method for timing by MonitorAspect. With CLASS retention, runtime reflection
 * cannot see it.
 */
package br.com.melnelix.framework.logging.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Inherited
@Target( value = {ElementType.TYPE, ElementType.METHOD} )
public @interface MonitorLog {

}
