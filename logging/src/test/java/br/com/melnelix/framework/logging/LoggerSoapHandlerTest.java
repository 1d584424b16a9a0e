/*
 * Tests LoggerSoapHandler on a real JAX-WS round trip. A provider endpoint that answers every
 * request with a member element is published on a free local port with the handler in its chain. A
 * Dispatch client sends raw SOAP messages to that endpoint. The hook names the logger smiles.soap
 * and gives the prefixes, so each test captures that logger at a chosen level and checks the lines
 * written. The endpoint and client are created once and shared.
 */
package br.com.melnelix.framework.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoggerSoapHandlerTest {

	private static final String NAMESPACE = "urn:members";
	private static final String LOGGER = "smiles.soap";

	@WebServiceProvider(serviceName = "MemberService", portName = "MemberPort", targetNamespace = NAMESPACE)
	@ServiceMode(Service.Mode.MESSAGE)
	public static class MemberEndpoint implements Provider<SOAPMessage> {
		@Override
		public SOAPMessage invoke(SOAPMessage request) {
			return message("member");
		}
	}

	private static Endpoint endpoint;
	private static Dispatch<SOAPMessage> client;

	@BeforeClass
	@SuppressWarnings("rawtypes")
	public static void publish() throws Exception {
		endpoint = Endpoint.create(new MemberEndpoint());
		// getHandlerChain returns a copy, so the modified list must be set back for the handler to
		// take effect.
		List<Handler> chain = endpoint.getBinding().getHandlerChain();
		chain.add(new LoggerSoapHandler(new LoggerHandlerHook() {
			public String getLoggerName() {
				return LOGGER;
			}

			public String getOutboundLoggingPrefix() {
				// On the server side the response is outbound and the request is inbound, which is
				// why the prefixes are paired this way.
				return "SOAP response";
			}

			public String getIncomeLoggingPrefix() {
				return "SOAP request";
			}
		}));
		endpoint.getBinding().setHandlerChain(chain);
		// The port comes from TestSupport.freePort, so the test does not depend on a fixed port.
		String address = "http://127.0.0.1:" + TestSupport.freePort() + "/members";
		endpoint.publish(address);

		QName port = new QName(NAMESPACE, "MemberPort");
		Service service = Service.create(new QName(NAMESPACE, "MemberService"));
		service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, address);
		// MESSAGE mode sends and receives whole SOAPMessages, envelope included.
		client = service.createDispatch(port, SOAPMessage.class, Service.Mode.MESSAGE);
	}

	@AfterClass
	public static void stop() {
		endpoint.stop();
	}

	@Test
	public void tracesInboundAndOutboundEnvelopesWithTheHookPrefixes() throws Exception {
		List<String> lines = TestSupport.capture(LOGGER, Level.TRACE);
		SOAPMessage reply = client.invoke(message("getMember"));

		assertEquals("member", reply.getSOAPBody().getFirstChild().getLocalName());
		// Exactly two lines, request first: each is the prefix, a tab and the serialized envelope.
		assertEquals(2, lines.size());
		// (?s) lets .* cross line breaks inside the envelope.
		assertTrue(lines.get(0), lines.get(0).matches("(?s)SOAP request\t<.*Envelope.*getMember.*"));
		assertTrue(lines.get(1), lines.get(1).matches("(?s)SOAP response\t<.*Envelope.*member.*"));
	}

	@Test
	public void writesNothingAboveTrace() throws Exception {
		// At DEBUG the handler writes nothing, so the envelopes are logged only at TRACE.
		List<String> lines = TestSupport.capture(LOGGER, Level.DEBUG);
		client.invoke(message("getMember"));
		assertTrue(lines.isEmpty());
	}

	/**
	 * Builds an envelope whose body holds one element with prefix m in NAMESPACE. Checked
	 * exceptions are wrapped in IllegalStateException so it can be called from invoke and from
	 * static setup.
	 */
	private static SOAPMessage message(String element) {
		try {
			SOAPMessage message = MessageFactory.newInstance().createMessage();
			message.getSOAPBody().addChildElement(element, "m", NAMESPACE);
			return message;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
