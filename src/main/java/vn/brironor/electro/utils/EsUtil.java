package vn.brironor.electro.utils;

import android.content.Context;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import vn.calnovan.security.SqplayPreferenceManager;

/**
 * Logging, hashing and formatting helpers of the lobby. Log lines are tagged with the caller's class name.
 */
public class EsUtil {

	/**
	 * Money with thousands separators, e.g. 15000 gives "15,000".
	 */
	public static final NumberFormat MONEY_FORMAT = new DecimalFormat("###,###");

	public static void log(String msg, Class<?> cls) {
		log(msg, Log.DEBUG, cls);
	}

	public static void log(String msg, int priority, Class<?> cls) {
		Log.println(priority, cls.getSimpleName(), msg);
	}

	/**
	 * Logs an EsObject or an EsObject array after its label; null prints as "null".
	 */
	public static void print(String label, Object obj, Class<?> cls) {
		log(label + " " + (obj instanceof Object[] ? Arrays.toString((Object[]) obj) : obj), cls);
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes, 32 characters.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The lobby's own checksum-protected store (it holds the "refcode").
	 */
	public static SqplayPreferenceManager getEsPreference(Context ctx) {
		return new SqplayPreferenceManager(ctx, "vn.brironor.electro", "ES", 1);
	}
}
