/*
 * Builds a Spring property placeholder configurer that reads a default classpath file, then
 * optional infra and app files whose URLs come from JVM system properties. The files load in that
 * order, and a JVM system property with the same key wins over all of them.
 */
package br.com.melnelix.framework.commons.config;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

/**
 * Configuração do Placeholder
 * 
 */
public class SmilesPropertyPlaceHolder extends PropertyPlaceholderConfigurer {
	
	private static final String CONFIGURATION_FILE_APP_PROPERTY = "configuration.file.app";
	private static final String CONFIGURATION_FILE_INFRA_PROPERTY = "configuration.file.infra";
	private static final String DEFAULT_CONFIGURATION_FILE = "configurations.properties";
	
	public SmilesPropertyPlaceHolder() throws MalformedURLException {
		super();
		
		// Override mode looks up system properties before the loaded files when resolving a
		// placeholder.
		setSystemPropertiesModeName("SYSTEM_PROPERTIES_MODE_OVERRIDE");
		
		final List<Resource> resources = new ArrayList<>();
		
		resources.add(new ClassPathResource(DEFAULT_CONFIGURATION_FILE));
		
		if (System.getProperty(CONFIGURATION_FILE_INFRA_PROPERTY) != null) {
			// The value must be a full URL with a scheme; a malformed one makes the constructor
			// throw MalformedURLException.
			resources.add(new UrlResource(System.getProperty(CONFIGURATION_FILE_INFRA_PROPERTY)));
		}
		if (System.getProperty(CONFIGURATION_FILE_APP_PROPERTY) != null) {
			resources.add(new UrlResource(System.getProperty(CONFIGURATION_FILE_APP_PROPERTY)));
		}
		setLocations(resources.toArray(new Resource[0]));
	}
}
