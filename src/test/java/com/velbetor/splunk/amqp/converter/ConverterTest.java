/*
 * Checks PayloadConverter's in-place payload rewrite, and MetadataConverter's map built from an
 * envelope and message properties.
 */
package com.velbetor.splunk.amqp.converter;

import static org.junit.Assert.assertEquals;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ConverterTest {

	@Test
	public void sanitizePayloadMap() {
		Map<String, String> payload = new HashMap<>();
		payload.put("timestamp", "1500000000000");
		// timestamp_req is converted as well, so suffixed timestamp keys get the same ISO UTC
		// treatment.
		payload.put("timestamp_req", "1600000000000");
		// response_raw is removed and replaced by its decoded query parameters, which are then
		// sanitized like any other key.
		payload.put("response_raw", "cardholder_full_name=Mary%20Ann%20Smith&code=00");
		// Prefixed or dotted keys such as p_cardholder_email and po_req_customer.surname are still
		// masked, and each gains a _md5 sibling.
		payload.put("p_cardholder_email", "john.doe@example.com");
		payload.put("po_req_customer.surname", "Smithson");
		payload.put("amount", "10.00");
		PayloadConverter.sanitizePayloadMap(payload);

		Map<String, String> expected = new HashMap<>();
		expected.put("timestamp", "2017-07-14T02:40:00.000Z");
		expected.put("timestamp_req", "2020-09-13T12:26:40.000Z");
		expected.put("cardholder_full_name", "Mar* *** Smi**");
		expected.put("cardholder_full_name_md5", "0b6d248059861170d0e9ce10d4ba3ade");
		expected.put("code", "00");
		expected.put("p_cardholder_email", "jo******@******e.com");
		expected.put("p_cardholder_email_md5", "8eb1b522f60d11fa897de1dc6351b7e8");
		expected.put("po_req_customer.surname", "Smi***");
		expected.put("po_req_customer.surname_md5", "e7820f45495b80adc95fb8f530471992");
		expected.put("amount", "10.00");
		assertEquals(expected, payload);
	}

	@Test
	public void absentPropertiesLeaveNoKey() {
		// A null exchange and properties that were never set produce no map entry. Only name,
		// content type and routing key remain.
		Map<String, String> metadata = MetadataConverter.getMetadataMap(new Envelope(1L, false, null, "r"),
				new AMQP.BasicProperties.Builder().contentType("application/json").build(), null);
		Map<String, String> expected = new TreeMap<>();
		expected.put("name", "amqp_msg_received");
		expected.put("content_type", "application/json");
		expected.put("routing_key", "r");
		assertEquals(expected, metadata);
	}
}
