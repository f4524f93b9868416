package vn.calnovan.security;

import java.security.MessageDigest;

/**
 * The signature sent as sha= with a score (and with a virtual-user replace), which the score
 * server checks.
 * <p>Formula: the lower-case hex SHA-1 of the UTF-8 bytes of
 * <code>userName + "|" + score + "|" + productId + "|" + token</code>
 * (a null part is written "null"). A server recomputes it from the same four fields.
 */
public class SecurityHighscoreManager {

	public String getSHAHighscore(String userName, String score, String productId, String token) {
		return sha1(userName + "|" + score + "|" + productId + "|" + token);
	}

	static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
