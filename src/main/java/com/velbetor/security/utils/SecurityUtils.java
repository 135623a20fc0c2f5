package com.velbetor.security.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang.StringUtils;

public class SecurityUtils {
	private static final String DEFAULT_INNER_NAME_STRING = "***";
	private static final String MESSAGE_DIGEST_MD5 = "MD5";
	
	/**
	 * Keeps the first two characters of the local part and the last character
	 * of the domain name, masking the rest of both with asterisks.
	 */
	public static String sanitizeEmail(String email){
		// Only masks when a dot follows the first "@"; any other input is returned unchanged.
		if (email.contains("@") && email.lastIndexOf(".") > email.indexOf("@")){
			String eid = email.split("@")[0];
			String domain = email.substring(email.indexOf("@")+1, email.lastIndexOf("."));
			if (eid.length() > 2 && domain.length() > 1){
				int elength = eid.length();
				int dlength = domain.length();
				email = eid.substring(0, 2) + StringUtils.repeat("*", elength - 2) + "@"
						+ StringUtils.repeat("*", dlength - 1) + email.substring(elength + dlength);
			}
		}
		return email;
	}

	public static String getHash(String value) {
		MessageDigest msg;
		try {
			msg = MessageDigest.getInstance(MESSAGE_DIGEST_MD5);
			byte[] hash = msg.digest(value.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the digest positive and %032x restores leading zeros, so the result
			// is always 32 hex digits.
			value = String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		return value;
	}

	/**
	 * Keeps the first three characters of the name and masks the rest with
	 * at most three asterisks.
	 */
	public static String sanitizeName(String name) {
		if (name.length() > 3) {
			String subs = name.substring(3);
			// At most three asterisks: "Alexander" becomes "Ale***" and "Alexa" becomes "Ale**".
			int subsLength = subs.length() > 3 ? 3 : subs.length();
			name = name.substring(0, 3) + StringUtils.repeat("*", subsLength);
		}
		return name;
	}
	
	public static String sanitizeFullName(String name){
		if (StringUtils.isBlank(name)){
			return name;
		}
		// Hyphens become word breaks: "Mary-Ann van Dyke" yields "Mar* *** *** Dyk*".
		name = name.replace('-', ' ');
	   final String[] names = StringUtils.split(name);
	   names[0] = sanitizeName(names[0]);
	   for (int i = 1; i <= names.length-2; ++i){
		   names[i] = DEFAULT_INNER_NAME_STRING;
	   }
	   // A one-word name is masked twice here; the second pass changes nothing.
	   names[names.length-1] = sanitizeName(names[names.length-1]);
	   return String.join(" ", names);
	}
}
