/*
 * Collects AMQP delivery details into a sorted string map for the "metadata" part of an audit
 * event. Fixed name plus message id, correlation id, content type, encoding, exchange and routing
 * key; absent values are left out rather than written as null.
 */
package com.velbetor.splunk.amqp.converter;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.amqp.AMQPModularInput;

import java.util.Map;
import java.util.TreeMap;

public class MetadataConverter {
		private static final String METADATA_NAME = "amqp_msg_received";
		private static final String EVENT_ID_KEY = "event_id";
		private static final String CORRELATION_ID = "correlation_id";
		private static final String CONTENT_TYPE_KEY = "content_type";
		private static final String CONTENT_ENCODING_KEY = "content_encoding";
		private static final String EXCHANGE_KEY = "exchange";
		/**
		 * Public because AuditMessageHandler looks up this key to get its default event source.
		 */
		public static final String ROUTING_KEY = "routing_key";

		
		/**
		 * Skipping nulls keeps properties a publisher never set out of the JSON entirely.
		 */
		public static void putIfNotNull(Map<String, String> valueMap, final String key, final String value){
			if (value != null) {
				valueMap.put(key, value);
			}
		}
		
		public static Map<String, String> getMetadataMap(Envelope envelope,
				AMQP.BasicProperties messageProperties,
				AMQPModularInput.MessageReceiver context){
			
			// A TreeMap keeps the metadata keys in alphabetical order when serialized.
			final Map<String, String> metadataMap = new TreeMap<>();
			// The only entry present for every message, whatever properties arrive.
			metadataMap.put("name", METADATA_NAME);
			putIfNotNull(metadataMap, EVENT_ID_KEY, messageProperties.getMessageId());
			putIfNotNull(metadataMap, CORRELATION_ID, messageProperties.getCorrelationId());
			putIfNotNull(metadataMap, CONTENT_TYPE_KEY, messageProperties.getContentType());
			putIfNotNull(metadataMap, CONTENT_ENCODING_KEY, messageProperties.getContentEncoding());
			putIfNotNull(metadataMap, EXCHANGE_KEY,
					envelope.getExchange());
			putIfNotNull(metadataMap, ROUTING_KEY, 
					envelope.getRoutingKey());
			return metadataMap;
		}
	}
