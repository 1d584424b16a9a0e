/*
 * Tests the order in which SmilesPropertyPlaceHolder resolves property sources. One test writes
 * two temporary property files, points system properties at their URLs and opens
 * placeholder-context.xml. It then expects each of the beans classpath, infra, app and system to
 * resolve to the name of the source that wins for it. The other test expects a configuration file
 * given as a path without a URL scheme to be refused.
 */
package br.com.melnelix.framework.commons.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SmilesPropertyPlaceHolderTest {

	@After
	public void clearSystemProperties() {
		// System properties are JVM-wide, so they are cleared after each test to keep them from
		// leaking into later tests.
		System.clearProperty("configuration.file.infra");
		System.clearProperty("configuration.file.app");
		System.clearProperty("source.system");
	}

	@Test
	public void resolvesFromClasspathThenInfraThenAppThenSystemProperties() throws IOException {
		// infra defines three keys and app defines two. source.app is overridden by the app file,
		// source.system is overridden by the system property, and source.infra keeps the infra
		// value.
		System.setProperty("configuration.file.infra", file("infra", "source.infra", "source.app", "source.system"));
		System.setProperty("configuration.file.app", file("app", "source.app", "source.system"));
		System.setProperty("source.system", "system");

		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("placeholder-context.xml");
		try {
			for (String source : new String[] { "classpath", "infra", "app", "system" }) {
				assertEquals(source, context.getBean(source, String.class));
			}
		} finally {
			context.close();
		}
	}

	@Test(expected = MalformedURLException.class)
	public void refusesAConfigurationFileThatIsNotAUrl() throws MalformedURLException {
		// A plain filesystem path rather than a URL must make the constructor throw
		// MalformedURLException.
		System.setProperty("configuration.file.app", "/etc/app.properties");
		new SmilesPropertyPlaceHolder();
	}

	/** Writes the keys with the given value to a temporary file and returns its URL. */
	private static String file(String value, String... keys) throws IOException {
		Properties properties = new Properties();
		for (String key : keys) {
			properties.setProperty(key, value);
		}
		// The value doubles as the file-name prefix, and deleteOnExit removes the file when the
		// JVM ends.
		File file = File.createTempFile(value, ".properties");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
		// The path is returned as a file: URL, the form the configuration properties are expected
		// to hold.
		return file.toURI().toURL().toString();
	}
}
