/*
 * Stand-in for Amazon SQS, which can't be had on these machines: starts ElasticMQ, which serves
 * the SQS API, on 127.0.0.1 and creates one queue, so that AmazonSQSAppender has a queue to send
 * to. Usage: SqsStandIn queueName [port]; it prints the queue URL for the appender's awsEndpoint.
 */
package br.com.melnelix.framework.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.elasticmq.NodeAddress;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;

public class SqsStandIn {

	public static final int DEFAULT_PORT = 9324;

	private static final Pattern QUEUE_URL = Pattern.compile("<QueueUrl>(.+?)</QueueUrl>");

	private final SQSRestServer server;
	private final String queueUrl;

	public SqsStandIn(String queueName, int port) throws IOException {
		server = SQSRestServerBuilder.withInterface("127.0.0.1").withPort(port)
				.withServerAddress(new NodeAddress("http", "127.0.0.1", port, "")).start();
		server.waitUntilStarted();
		queueUrl = createQueue("http://127.0.0.1:" + port + "/", queueName);
	}

	public String getQueueUrl() {
		return queueUrl;
	}

	public void stop() {
		server.stopAndWait();
	}

	/** Creates the queue through the SQS query API and returns the URL the server gives it. */
	private static String createQueue(String endpoint, String queueName) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("Action=CreateQueue&QueueName=" + URLEncoder.encode(queueName, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream(); Scanner reply = new Scanner(in, "UTF-8")) {
			Matcher url = QUEUE_URL.matcher(reply.useDelimiter("\\A").next());
			if (!url.find()) {
				throw new IOException("No queue URL in the reply to CreateQueue " + queueName);
			}
			return url.group(1);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: SqsStandIn queueName [port]");
			System.exit(2);
		}
		SqsStandIn standIn = new SqsStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
		System.out.println(standIn.getQueueUrl());
	}
}
