package com.valtatix.aliot.gateway.message;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONObject;

/**
 * Signs outgoing messages with the access and secret keys.
 */
public class MessageUtils {

	private static final String HMAC = "HmacSHA256";

	/**
	 * Adds the access key and the hex HMAC-SHA256, under the secret key, of the message's JSON
	 * text as it is before these two entries are added, and returns the same object. The text is
	 * taken as UTF-8 bytes, the way RESTCommunicator writes the body, so the hash matches what is
	 * sent.
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject encodeObject(JSONObject data, String accessKey, String secretKey) {
		String hash;
		try {
			Mac mac = Mac.getInstance(HMAC);
			mac.init(new SecretKeySpec(secretKey.getBytes(), HMAC));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.toJSONString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			hash = hex.toString();
		} catch (GeneralSecurityException e) {
			// Every Java platform has HmacSHA256, and any key bytes fit it.
			throw new IllegalStateException("Cannot sign the message", e);
		}

		data.put(MessageConstants.ACCESS_KEY, accessKey);
		data.put(MessageConstants.HASH, hash);
		return data;
	}
}
