/*
 * Helpers that split a URL-encoded query string into a map and format epoch milliseconds as UTC
 * ISO-8601 text.
 */
package com.velbetor.string.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StringUtils {
	
	public static Map<String, String> splitAndDecodeUrl(String raw){
		List<String> rawlist = new ArrayList<String>(Arrays.asList(raw.split("&")));
		Map<String,String> map = new HashMap<String, String>();
		for (int i = 0; i < rawlist.size(); ++i){
			try{
			String[] kv = rawlist.get(i).split("=");
			// Only the first two parts of each split are used, so "a=b=c" maps a to b; a pair
			// without "=" gets the literal string "null"; a repeated key keeps its last value.
			map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 1 ? "null" : URLDecoder.decode(kv[1], "UTF-8"));
			}catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return map;
	}
	
	public static String translateTime(final String time){
		try{
			// A new formatter per call, since SimpleDateFormat holds mutable state; "0" formats as
			// 1970-01-01T00:00:00.000Z.
			DateFormat format  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.format(Long.parseLong(time));
		}catch(NumberFormatException nfe){
			throw new RuntimeException(nfe);
		}
	}
}
