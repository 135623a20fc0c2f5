/*
 * Turns one AMQP message whose body is a flat JSON object into a single Splunk stream event. The
 * body is read into a sorted string map, cleaned and masked by PayloadConverter, and nested beside
 * MetadataConverter's delivery details under "metadata" and "payload". setParams fills the stanza,
 * source and sourcetype fields that every later event reuses.
 */
package com.velbetor.splunk.amqp.converter;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;
import com.splunk.modinput.Stream;
import com.splunk.modinput.StreamEvent;
import com.splunk.modinput.amqp.AMQPModularInput;
import com.splunk.modinput.amqp.AbstractMessageHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class AuditMessageHandler extends AbstractMessageHandler{
	private static final Logger LOGGER = Logger
			.getLogger(AuditMessageHandler.class);
	private static final String UNBROKEN_INDICATOR ="1";
	private static final String DONE_INDICATOR = " ";
	private static final String METADATA_KEY = "metadata";
	private static final String PAYLOAD_KEY = "payload";
	private static final String STANZA_KEY = "stanza";
	private static final String SOURCE_KEY = "source";
	private static final String SOURCE_TYPE_KEY = "sourceType";
	private static final String DEFAULT_STANZA = "auditjson";
	private static final String DEFAULT_SOURCE_TYPE = "amqpmodinput";
	/**
	 * Defaults used until setParams supplies other values; a null globalSource means the routing
	 * key becomes the event source.
	 */
	private String globalStanza = DEFAULT_STANZA;
	private String globalSource = null;
	private String globalSourceType = DEFAULT_SOURCE_TYPE;
	@Override
	public Stream handleMessage(byte[] messageContents,
			Envelope envelope,
			AMQP.BasicProperties messageProperties,
			AMQPModularInput.MessageReceiver context) throws Exception {
		String jsonBody = getMessageBody(messageContents);
		Stream stream = new Stream();
		ObjectMapper mapper = new ObjectMapper();
		// A TreeMap serializes its keys alphabetically, so "metadata" always precedes "payload" in
		// the event text.
		Map<String, Object> jsonMap = new TreeMap<>();
		Map<String, String> metadataMap = MetadataConverter.getMetadataMap(envelope, messageProperties, context);
		String source = metadataMap.get(MetadataConverter.ROUTING_KEY);
		// A configured source overrides the per-message routing key for every event.
		if (globalSource != null){
			source = globalSource;
		}
		try{
			// Parsing happens inside the try so malformed bodies end in a logged warning instead
			// of an exception.
			Map<String, String> payloadMap = mapper.readValue(jsonBody, new TypeReference<TreeMap<String, String>>(){});
			PayloadConverter.sanitizePayloadMap(payloadMap);
			jsonMap.put(METADATA_KEY, metadataMap);
			jsonMap.put(PAYLOAD_KEY, payloadMap);
			// Read after sanitizePayloadMap, so this is the already translated UTC text, not the
			// raw epoch value; if the key is absent, the prefix becomes the text "null".
			String timestamp = payloadMap.get(PayloadConverter.TIMESTAMP);
			ArrayList<StreamEvent> list = new ArrayList<StreamEvent>();  
			StreamEvent streamEvent = new StreamEvent(); 
			streamEvent.setStanza(globalStanza);
			streamEvent.setSource(source);
			streamEvent.setSourcetype(globalSourceType);
			// Prefixing the timestamp before the JSON puts the event time at the start of the data
			// line.
			streamEvent.setData(timestamp + " " + mapper.writeValueAsString(jsonMap));
			streamEvent.setUnbroken(UNBROKEN_INDICATOR);
			streamEvent.setDone(DONE_INDICATOR);
			list.add(streamEvent);  
			stream.setEvents(list);  
		}catch (JsonParseException jpe) {
			LOGGER.warn("Unable to parse inbound string.", jpe);
		} catch (JsonGenerationException jge) {
			LOGGER.warn("Unable to generate resulting JSON.", jge);
		} catch (JsonMappingException jme) {
			LOGGER.warn("Unable to map resulting JSON.", jme);
		} catch (IOException ioe) {
			LOGGER.warn("I/O error occurred processing inbound message.", ioe);
		}
		 
		return stream;
	}
	
	/**
	 * Splits text into consecutive pieces of at most size characters, the last possibly shorter:
	 * 10 characters with size 4 give pieces of 4, 4 and 2. The initial capacity is the rounded-up
	 * quotient, and a size of zero throws ArithmeticException there.
	 */
	public static List<String> chunkData(final String text, int size){
		List<String> ret = new ArrayList<String>((text.length() + size - 1)/ size);
		for(int start = 0; start < text.length(); start+=size){
			ret.add(text.substring(start, Math.min(text.length(), start + size)));		
		}
		return ret;		
	}

	@Override
	public void setParams(Map<String, String> params) {
		final String stanza = params.get(STANZA_KEY);
		if (stanza != null){
			this.globalStanza = stanza;
		}
		// Assigned even when absent, so a later call without a source key clears an earlier one
		// and falls back to the routing key.
		this.globalSource = params.get(SOURCE_KEY);
		final String sourceType = params.get(SOURCE_TYPE_KEY);
		if (sourceType != null){
			this.globalSourceType = sourceType;
		}
	}
}
