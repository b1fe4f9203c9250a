/*
 * Helpers for the JSON services: checking input, building the error envelope and hashing.
 */
package com.selnedor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class RestUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isJSONValid(String text) {
		try {
			// Null, a parse error and the JSON text null all give false: "not json" gives false,
			// and "{}" gives true.
			return text != null && !JSONObject.fromObject(text).isNullObject();
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Builds {"json":{"response":{"statuscode":code,"statusmessage":message}}}, the shape that
	 * clients unwrap at json.response.
	 */
	public String processError(String code, String message) {
		JSONObject content = new JSONObject();
		content.put("statuscode", code);
		content.put("statusmessage", message);
		JSONObject response = new JSONObject();
		response.put("response", content);
		JSONObject json = new JSONObject();
		json.put("json", response);
		return json.toString();
	}

	public boolean isEmpty(String value) {
		// A value of only whitespace counts as empty.
		return value == null || value.trim().isEmpty();
	}

	public boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	// SHA-256 as lower-case hex: the same text always gives the same digest
	public String encrypt(String text) throws NoSuchAlgorithmException {
		StringBuilder hex = new StringBuilder();
		// %02x on a byte gives two digits even for a negative byte (-1 gives "ff"), so the result
		// is always 64 characters; a null text throws NullPointerException.
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
