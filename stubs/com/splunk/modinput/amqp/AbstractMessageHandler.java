// Stand-in for the Splunk AMQP modular input host's AbstractMessageHandler: the real host brings its own.
package com.splunk.modinput.amqp;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.Stream;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class AbstractMessageHandler {

	public abstract Stream handleMessage(byte[] messageContents,
			Envelope envelope,
			AMQP.BasicProperties messageProperties,
			AMQPModularInput.MessageReceiver context) throws Exception;

	public abstract void setParams(Map<String, String> params);

	protected String getMessageBody(byte[] messageContents) {
		return new String(messageContents, StandardCharsets.UTF_8);
	}
}
