// Stand-in for the Splunk AMQP modular input host: no broker, the delivery is built from the
// command line and the body read from standard input. The real host brings its own.
package com.splunk.modinput.amqp;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.Stream;
import com.splunk.modinput.StreamEvent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;

public class AMQPModularInput {

	public static class MessageReceiver {
	}

	/**
	 * Usage: AMQPModularInput handlerClass [key=value ...]. The keys exchange, routingKey,
	 * messageId, correlationId, contentType and contentEncoding build the delivery;
	 * the others (stanza, source, sourceType) are the handler's params.
	 */
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 1; i < args.length; ++i) {
			String[] kv = args[i].split("=", 2);
			params.put(kv[0], kv.length == 1 ? "" : kv[1]);
		}
		Envelope envelope = new Envelope(1L, false, params.remove("exchange"), params.remove("routingKey"));
		AMQP.BasicProperties properties = new AMQP.BasicProperties.Builder()
				.messageId(params.remove("messageId"))
				.correlationId(params.remove("correlationId"))
				.contentType(params.remove("contentType"))
				.contentEncoding(params.remove("contentEncoding"))
				.build();
		AbstractMessageHandler handler = (AbstractMessageHandler) Class.forName(args[0]).newInstance();
		handler.setParams(params);

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = System.in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		Stream stream = handler.handleMessage(body.toByteArray(), envelope, properties, new MessageReceiver());
		for (StreamEvent event : stream.getEvents()) {
			System.out.println("stanza=" + event.getStanza() + " source=" + event.getSource()
					+ " sourcetype=" + event.getSourcetype() + " data=" + event.getData());
		}
	}
}
