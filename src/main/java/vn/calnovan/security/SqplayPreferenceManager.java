package vn.calnovan.security;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A store of string and int values with a checksum kept beside each value. The values live in the
 * app's SharedPreferences file "<folder>.<file>.<version>"; a value whose checksum no longer
 * matches is reported by {@link InvalidChecksumException}.
 */
public class SqplayPreferenceManager {

	private static final String CHECKSUM_SUFFIX = ".checksum";

	private SharedPreferences mPreferences;
	private String mName;

	public SqplayPreferenceManager(Context ctx, String folder, String file, int version) {
		mName = folder + "." + file + "." + version;
		mPreferences = ctx.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key, String defaultValue) throws InvalidChecksumException {
		String value = mPreferences.getString(key, null);
		if (value == null)
			return defaultValue;
		if (!checksum(key, value).equals(mPreferences.getString(key + CHECKSUM_SUFFIX, null)))
			throw new InvalidChecksumException(key);
		return value;
	}

	public int getIntValue(String key, int defaultValue) throws InvalidChecksumException {
		String value = getStringValue(key, null);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public void saveValue(String key, String value) {
		mPreferences.edit().putString(key, value).putString(key + CHECKSUM_SUFFIX, checksum(key, value)).commit();
	}

	public void saveValue(String key, int value) {
		saveValue(key, String.valueOf(value));
	}

	public void clearData(String key) {
		mPreferences.edit().remove(key).remove(key + CHECKSUM_SUFFIX).commit();
	}

	/** SHA-1 (hex) of the store name, the key and the value. */
	private String checksum(String key, String value) {
		return SecurityHighscoreManager.sha1(mName + "|" + key + "|" + value);
	}
}
