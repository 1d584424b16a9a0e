package br.com.melnelix.framework.logging.appenders;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.net.JMSAppenderBase;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSAsyncClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Custom appender to support AWS SQS queues. It can resolve the credentials from
 * the EC2 instance metadata or from the appender configuration.
 * 
 * Required Parameters:
 * 
 * 1) If the EC2 instance metadata isn't able to supply the credentials
 * automatically (prob running outside the EC2 environment)<br>
 * awsAccessKey: The AWS access key<br>
 * awsSecretKey: The AWS secret key<br>
 * 2) The queue endpoint url<br>
 * awsEndpoint
 * 
 */
public class AmazonSQSAppender extends JMSAppenderBase<ILoggingEvent> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AmazonSQSAppender.class);

	private AWSCredentials awsCredentials;

	private AmazonSQS client;

	private String awsAccessKey;
	private String awsEndpoint;
	private String awsSecretKey;

	@Override
	public void start() {

		InstanceProfileCredentialsProvider awsCreds = new InstanceProfileCredentialsProvider();

		try {
			awsCredentials = awsCreds.getCredentials();
		} catch (AmazonClientException e) {
			LOGGER.error("Erro ao recuperar credenciais do ambiente AWS (provável execução fora do ambiente AWS): " + e);
		}

		// Configured keys are used only when instance metadata gave no credentials, and this path
		// also requires awsEndpoint.
		if (awsCredentials == null) {
			if (getAwsAccessKey() != null && getAwsEndpoint() != null && getAwsSecretKey() != null) {
				awsCredentials = new BasicAWSCredentials(getAwsAccessKey(), getAwsSecretKey());
			} else {
				// Without credentials the appender stays unstarted, so append drops every event.
				return;
			}
		}

		client = new AmazonSQSAsyncClient(awsCredentials);

		// Set last so append never runs before the client exists.
		started = true;
	}

	@Override
	public synchronized void stop() {
		if (!isStarted()) {
			return;
		}
		// Cleared before shutdown so later append calls return instead of using the closed client.
		started = false;
		client.shutdown();
	}

	@Override
	protected void append(ILoggingEvent eventObject) {
		if (!isStarted()) {
			return;
		}
		try {

			String _message = eventObject.getFormattedMessage();
			// Null, empty and whitespace-only messages are not sent.
			if(_message!=null && !_message.trim().equals("")){
				client.sendMessage(this.getAwsEndpoint(), _message);
			}

		} catch (AmazonServiceException e) {
			LOGGER.error(e.getMessage(), e);
			// Any send failure stops the appender; later events are dropped until start runs
			// again.
			stop();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			stop();
		}
	}

	public String getAwsSecretKey() {
		return awsSecretKey;
	}

	public void setAwsSecretKey(String awsSecretKey) {
		this.awsSecretKey = awsSecretKey;
	}

	public String getAwsAccessKey() {
		return awsAccessKey;
	}

	public void setAwsAccessKey(String awsAccessKey) {
		this.awsAccessKey = awsAccessKey;
	}

	public String getAwsEndpoint() {
		return awsEndpoint;
	}

	public void setAwsEndpoint(String awsEndpoint) {
		this.awsEndpoint = awsEndpoint;
	}

}
