/*
 * Hands subclass controllers the Authentication from Spring Security's context for the current
 * thread, which may be null.
 */
package br.com.melnelix.framework.rest;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public abstract class AbstractSmilesRestController {
	protected Authentication getAuthentication() {
		return  SecurityContextHolder.getContext().getAuthentication();
	}
}
