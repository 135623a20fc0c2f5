/*
 * Runs AuditMessageHandler end to end. A UTF-8 JSON body and a fixed envelope go through
 * handleMessage, and the resulting stream events are checked for default fields, parameter
 * overrides, exact output text and rejection of non-JSON bodies.
 */
package com.velbetor.splunk.amqp.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.StreamEvent;
import com.splunk.modinput.amqp.AMQPModularInput;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AuditMessageHandlerTest {
	private static final String MESSAGE = "{\"timestamp\":\"1500000000000\",\"cardholder_email\":\"mary@example.org\",\"amount\":\"10.00\"}";

	/**
	 * Builds a fresh handler on every call, so params from one test never carry into another.
	 * Exchange audit and routing key payments.audit feed the expected metadata.
	 */
	private static List<StreamEvent> handle(Map<String, String> params, String body) throws Exception {
		AuditMessageHandler handler = new AuditMessageHandler();
		handler.setParams(params);
		return handler.handleMessage(body.getBytes(StandardCharsets.UTF_8),
				new Envelope(1L, false, "audit", "payments.audit"),
				new AMQP.BasicProperties.Builder().build(),
				new AMQPModularInput.MessageReceiver()).getEvents();
	}

	@Test
	public void turnsAuditMessageIntoOneEvent() throws Exception {
		List<StreamEvent> events = handle(Collections.<String, String>emptyMap(), MESSAGE);
		assertEquals(1, events.size());
		StreamEvent event = events.get(0);
		assertEquals("auditjson", event.getStanza());
		assertEquals("payments.audit", event.getSource());
		assertEquals("amqpmodinput", event.getSourcetype());
		assertEquals("1", event.getUnbroken());
		// The data is the converted timestamp, a space, then JSON with metadata and payload keys
		// in alphabetical order. The email is masked and its md5 is added beside it.
		assertEquals("2017-07-14T02:40:00.000Z {\"metadata\":{\"exchange\":\"audit\",\"name\":\"amqp_msg_received\","
				+ "\"routing_key\":\"payments.audit\"},\"payload\":{\"amount\":\"10.00\",\"cardholder_email\":\"ma**@******e.org\","
				+ "\"cardholder_email_md5\":\"657331ffcc286becda5f20647a834348\",\"timestamp\":\"2017-07-14T02:40:00.000Z\"}}",
				event.getData());
	}

	@Test
	public void paramsReplaceDefaults() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("stanza", "audit2");
		params.put("source", "payments");
		params.put("sourceType", "auditjson");
		StreamEvent event = handle(params, MESSAGE).get(0);
		assertEquals("audit2", event.getStanza());
		assertEquals("payments", event.getSource());
		assertEquals("auditjson", event.getSourcetype());
	}

	@Test
	public void bodyThatIsNotJsonGivesNoEvent() throws Exception {
		// A body that fails JSON parsing yields an empty event list rather than an exception.
		assertTrue(handle(Collections.<String, String>emptyMap(), "not json").isEmpty());
	}

	@Test
	public void chunkDataCutsPiecesOfTheGivenSize() {
		// Seven characters cut in pieces of three leave a final piece of one character.
		assertEquals(Arrays.asList("abc", "def", "g"), AuditMessageHandler.chunkData("abcdefg", 3));
	}
}
