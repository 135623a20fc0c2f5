/*
 * Unit tests that pin the masking and hashing output of SecurityUtils to exact expected strings.
 */
package com.velbetor.security.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SecurityUtilsTest {

	@Test
	public void sanitizeEmailMasksLocalPartAndDomainByPosition() {
		// The local part nana keeps its first two characters, the domain label example keeps only
		// its last character, and .com stays.
		assertEquals("na**@******e.com", SecurityUtils.sanitizeEmail("nana@example.com"));
	}

	@Test
	public void sanitizeEmailLeavesWhatItCannotMask() {
		assertEquals("john.doe", SecurityUtils.sanitizeEmail("john.doe"));
		assertEquals("john@localhost", SecurityUtils.sanitizeEmail("john@localhost"));
		assertEquals("john.doe@localhost", SecurityUtils.sanitizeEmail("john.doe@localhost"));
		assertEquals("jo@example.com", SecurityUtils.sanitizeEmail("jo@example.com"));
	}

	@Test
	public void sanitizeNameKeepsThreeCharactersAndPutsAtMostThreeAsterisks() {
		assertEquals("Jon", SecurityUtils.sanitizeName("Jon"));
		assertEquals("Joh***", SecurityUtils.sanitizeName("Johnathan"));
	}

	@Test
	public void sanitizeFullName() {
		// The hyphen splits Mary-Ann. The first and last parts keep three letters, and each middle
		// part becomes three asterisks.
		assertEquals("Mar* *** *** Smi**", SecurityUtils.sanitizeFullName("Mary-Ann Jane Smith"));
		assertEquals(" ", SecurityUtils.sanitizeFullName(" "));
	}

	@Test
	public void getHashGivesAllThirtyTwoDigits() {
		// The expected digest starts with a zero, so the hex form must keep leading zeros to reach
		// 32 digits.
		assertEquals("0b6d248059861170d0e9ce10d4ba3ade", SecurityUtils.getHash("Mary Ann Smith"));
	}
}
