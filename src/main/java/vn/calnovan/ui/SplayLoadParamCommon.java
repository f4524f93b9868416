/*
 * Reads named settings from a Properties object first and falls back to the app's manifest
 * meta-data Bundle when the key is absent there or the properties are null. Each typed getter
 * follows that order: string, int and boolean. Misses end in null for strings, -1 for ints, or the
 * caller's default for booleans when no meta-data is reachable.
 */
package vn.calnovan.ui;

import android.content.pm.ApplicationInfo;

import java.util.Properties;

public class SplayLoadParamCommon {
	
	/**
	 * True if either source holds the key, whatever the value's type.
	 */
	public static boolean containsKey(String Key, Properties mProperties ,ApplicationInfo mApplicationInfo)
	{
		if ((mProperties != null && mProperties.containsKey(Key))
				|| (mApplicationInfo != null && mApplicationInfo.metaData != null && mApplicationInfo.metaData
						.containsKey(Key))) {
			return true;
		} else
			return false;
	}
	
	public static String getString(String key, Properties mProperties ,ApplicationInfo mApplicationInfo) {
		if (mProperties == null) {
			return getManifestValue(key,mApplicationInfo);
		}
		String result = mProperties.getProperty(key);
		if (result == null) {
			result = getManifestValue(key,mApplicationInfo);
		}
		return result;
	}

	public static int getInt(String key, Properties mProperties ,ApplicationInfo mApplicationInfo) {
		if (mProperties == null) {
			return getManifestIntValue(key,mApplicationInfo);
		}
		String result = mProperties.getProperty(key);
		if (result != null) {
			try {
				// A text such as "abc" throws here; the trace is printed and the manifest value is
				// used instead.
				return Integer.parseInt(mProperties.getProperty(key));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return getManifestIntValue(key,mApplicationInfo);
	}

	public static boolean getBoolean(String key, Properties mProperties ,ApplicationInfo mApplicationInfo,boolean defaultData) {
		if (mProperties == null) {
			return getManifestBooleanValue(key,mApplicationInfo,defaultData);
		}
		String result = mProperties.getProperty(key);
		if (result != null) {

			// No manifest fallback here: any text other than a case-insensitive "true", such as
			// "yes", gives false.
			return Boolean.parseBoolean(mProperties.getProperty(key));

		}
		return getManifestBooleanValue(key,mApplicationInfo,defaultData);
	}
	private static String getManifestValue(String key,ApplicationInfo mApplicationInfo) {

		return mApplicationInfo != null && mApplicationInfo.metaData != null ? mApplicationInfo.metaData
				.getString(key) : null;

	}

	private static int getManifestIntValue(String key,ApplicationInfo mApplicationInfo) {
		return mApplicationInfo != null && mApplicationInfo.metaData != null ? mApplicationInfo.metaData
				.getInt(key) : -1;
	}

	private static boolean getManifestBooleanValue(String key,ApplicationInfo mApplicationInfo,boolean defaulData) {
		return mApplicationInfo != null && mApplicationInfo.metaData != null ? mApplicationInfo.metaData
				.getBoolean(key) : defaulData;
	}
}
