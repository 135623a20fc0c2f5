/*
 * Cleans an audit payload map in place before it is logged. Epoch timestamps become UTC text, and
 * a URL-encoded raw response is unpacked into top-level keys. Each known cardholder name or email
 * field is then replaced by a masked form plus an MD5 hex digest of the original. The key sets
 * built in the static block decide which masking each field receives.
 */
package com.velbetor.splunk.amqp.converter;

import com.velbetor.epower.model.api.EPowerParameter;
import com.velbetor.security.utils.SecurityUtils;
import com.velbetor.string.utils.StringUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayloadConverter {

	public static final String PAYON_CARDHOLDER = "po_req_card.holder";
	public static final String PAYON_CUSTOMER_EMAIL = "po_req_customer.email";
	public static final String PAYON_CUSTOMER_GIVENNAME = "po_req_customer.givenName";
	public static final String PAYON_CUSTOMER_SURNAME = "po_req_customer.surname";
	public static final String RESPONSE_RAW = "response_raw";
	public static final String TIMESTAMP = "timestamp";
	public static final String TIMESTAMP_REQ = "timestamp_req";
	public static final String REQUEST_PREFIX = "p_";
	public static final String REQUEST_NAME = REQUEST_PREFIX+EPowerParameter.CARDHOLDER_FULL_NAME.getCode();
	public static final String REQUEST_EMAIL = REQUEST_PREFIX+EPowerParameter.CARDHOLDER_EMAIL.getCode();
	public static final String RESPONSE_NAME = EPowerParameter.CARDHOLDER_FULL_NAME.getCode();
	public static final String RESPONSE_EMAIL = EPowerParameter.CARDHOLDER_EMAIL.getCode();
	/**
	 * Email keys are tested first and full-name keys second; any other privacy key gets
	 * single-name masking.
	 */
	public static final Set<String> EMAIL_KEY_SET = new HashSet<>();
	public static final Set<String> SINGLE_NAME_KEY_SET = new HashSet<>();
	public static final Set<String> FULL_NAME_KEY_SET = new HashSet<>();
	public static final Set<String> PRIVACY_KEY_SET = new HashSet<>();
	public static final String MD5_SUFFIX = "_md5";
	
	static {
		SINGLE_NAME_KEY_SET.add(PAYON_CUSTOMER_GIVENNAME);
		SINGLE_NAME_KEY_SET.add(PAYON_CUSTOMER_SURNAME);
		FULL_NAME_KEY_SET.add(REQUEST_NAME);
		FULL_NAME_KEY_SET.add(RESPONSE_NAME);
		FULL_NAME_KEY_SET.add(PAYON_CARDHOLDER);
		EMAIL_KEY_SET.add(REQUEST_EMAIL);
		EMAIL_KEY_SET.add(RESPONSE_EMAIL);
		EMAIL_KEY_SET.add(PAYON_CUSTOMER_EMAIL);
		// PRIVACY_KEY_SET is the union that sanitizePayloadMap iterates over; a key added to only
		// a subset set is masked once it is also in this union.
		PRIVACY_KEY_SET.addAll(SINGLE_NAME_KEY_SET);
		PRIVACY_KEY_SET.addAll(FULL_NAME_KEY_SET);
		PRIVACY_KEY_SET.addAll(EMAIL_KEY_SET);
	}
	

	/**
	 * Removes and re-adds the key with the translated time; if translation throws, the key has
	 * already been removed from the map.
	 */
	public static void extractPutTimeIfNotNull(Map<String, String> valueMap, final String key) {
		String time = valueMap.remove(key);
		if (time != null){
			time = StringUtils.translateTime(time);
			valueMap.put(key, time);
		}
	}
	
	public static void sanitizePayloadMap(Map<String, String> payloadMap){
		// Runs before response_raw is merged, so timestamp keys coming from the decoded response
		// stay untranslated.
		extractPutTimeIfNotNull(payloadMap, TIMESTAMP);
		extractPutTimeIfNotNull(payloadMap, TIMESTAMP_REQ);
		
		String responseRaw = payloadMap.remove(RESPONSE_RAW);
		if (responseRaw != null){
			Map<String, String> parsedDecodedResponseMap  = StringUtils.splitAndDecodeUrl(responseRaw);
			// putAll overwrites any existing payload key with the same name from the decoded
			// response, and the merge comes before masking, so response fields such as
			// RESPONSE_NAME are masked too.
			payloadMap.putAll(parsedDecodedResponseMap);
		}
		for (String key : PRIVACY_KEY_SET){
			String rawValue = payloadMap.remove(key);
			if (rawValue == null){
				continue;
			}
			// Hashed from the unmasked value so records can still be matched without the clear
			// text.
			final String hashValue = SecurityUtils.getHash(rawValue);
			String sanitizedValue;
			if (EMAIL_KEY_SET.contains(key))
				sanitizedValue = SecurityUtils.sanitizeEmail(rawValue);
			else if (FULL_NAME_KEY_SET.contains(key))
				sanitizedValue = SecurityUtils.sanitizeFullName(rawValue);
			else
				sanitizedValue = SecurityUtils.sanitizeName(rawValue);
			payloadMap.put(key, sanitizedValue);
			// Stored under a derived key, e.g. "po_req_customer.email_md5", holding a 32-character
			// lowercase hex digest.
			payloadMap.put(key+MD5_SUFFIX,hashValue);
		}
	}
}
