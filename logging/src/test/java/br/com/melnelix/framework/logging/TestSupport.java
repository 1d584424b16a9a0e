package br.com.melnelix.framework.logging;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

/** Captures what a logger writes, and finds a free port on 127.0.0.1. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Sets the logger's level and returns the list that its lines will be added to. */
	public static List<String> capture(String loggerName, Level level) {
		final List<String> lines = new ArrayList<String>();
		Logger logger = (Logger) LoggerFactory.getLogger(loggerName);
		logger.setLevel(level);
		ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>() {
			@Override
			protected void append(ILoggingEvent event) {
				lines.add(event.getFormattedMessage());
			}
		};
		appender.start();
		logger.addAppender(appender);
		return lines;
	}

	public static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
