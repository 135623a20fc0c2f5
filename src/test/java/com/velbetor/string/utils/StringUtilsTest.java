/*
 * Tests query-string decoding and epoch-millisecond to ISO-8601 UTC conversion in StringUtils.
 */
package com.velbetor.string.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void splitAndDecodeUrl() {
		Map<String, String> expected = new HashMap<>();
		expected.put("name", "Mary Ann");
		expected.put("email", "mary@example.org");
		// A pair with no equals sign maps to the text null, not a Java null.
		expected.put("flag", "null");
		assertEquals(expected, StringUtils.splitAndDecodeUrl("name=Mary%20Ann&email=mary%40example.org&flag"));
	}

	@Test
	public void translateTimeGivesIsoUtc() {
		assertEquals("2017-07-14T02:40:00.000Z", StringUtils.translateTime("1500000000000"));
	}

	/**
	 * Non-numeric input is expected to throw rather than return a value.
	 */
	@Test(expected = RuntimeException.class)
	public void translateTimeOfNonNumberThrows() {
		StringUtils.translateTime("yesterday");
	}
}
