package vn.calnovan.security;

/**
 * Thrown by the preference managers when a stored value no longer matches the checksum saved
 * beside it, that is when it was changed behind their back.
 */
public class InvalidChecksumException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidChecksumException(String key) {
		super("Invalid checksum: " + key);
	}
}
