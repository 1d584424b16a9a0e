/*
 * Tests AmazonSQSAppender against a local SQS-compatible queue named smiles-monitor, started once
 * on a free port. One test configures a fresh logback LoggerContext from sqs-logback.xml, passing
 * the queue URL as a context property. It logs a blank message and a JSON message, then reads the
 * queue back with the AWS SDK client to check that only the non-blank one arrived. The other test
 * checks that an appender with an endpoint but no keys does not start.
 */
package br.com.melnelix.framework.logging.appenders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.melnelix.framework.logging.TestSupport;
import br.com.melnelix.framework.stubs.SqsStandIn;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.sqs.model.Message;
import com.amazonaws.services.sqs.model.ReceiveMessageRequest;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against ElasticMQ, started on 127.0.0.1 by the SQS stand-in. */
public class AmazonSQSAppenderTest {

	private static SqsStandIn sqs;

	@BeforeClass
	public static void startQueue() throws Exception {
		sqs = new SqsStandIn("smiles-monitor", TestSupport.freePort());
	}

	@AfterClass
	public static void stopQueue() {
		sqs.stop();
	}

	@Test
	public void sendsEachNonBlankMessageToTheQueue() throws Exception {
		// A separate LoggerContext keeps this configuration apart from the default one the other
		// tests capture from.
		LoggerContext logback = new LoggerContext();
		// Set before configuring so the configuration file can refer to the queue URL as a
		// property.
		logback.putProperty("queueUrl", sqs.getQueueUrl());
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(logback);
		configurator.doConfigure(getClass().getResource("/sqs-logback.xml"));

		logback.getLogger("smiles.monitor").trace("  ");
		logback.getLogger("smiles.monitor").trace("{\"operation\":\"MemberService#find\"}");
		// Stopping the context stops its appenders before the queue is read.
		logback.stop();

		// Static local credentials, with the queue URL used as the endpoint.
		AmazonSQS client = AmazonSQSClientBuilder.standard()
				.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("local", "local")))
				.withEndpointConfiguration(new EndpointConfiguration(sqs.getQueueUrl(), "us-east-1")).build();
		// Reads up to ten messages, waiting at most one second for them to arrive.
		List<Message> messages = client.receiveMessage(new ReceiveMessageRequest(sqs.getQueueUrl())
				.withMaxNumberOfMessages(10).withWaitTimeSeconds(1)).getMessages();
		client.shutdown();

		// The blank message was not sent, so the queue holds only the JSON line, with its body
		// unchanged.
		assertEquals(1, messages.size());
		assertEquals("{\"operation\":\"MemberService#find\"}", messages.get(0).getBody());
	}

	@Test
	public void staysStoppedWithoutKeys() {
		AmazonSQSAppender appender = new AmazonSQSAppender();
		appender.setContext(new LoggerContext());
		appender.setAwsEndpoint(sqs.getQueueUrl());
		appender.start();
		// Without access keys, start() leaves the appender stopped instead of throwing.
		assertFalse(appender.isStarted());
	}
}
