package vn.brironor.yocity.util;

import vn.brironor.util.SunUtil;

public class YoCityUtil {
	/**
	 * Same as SunUtil.log: priority is an android.util.Log level.
	 */
	public static void log(String msg, int priority) {
		SunUtil.log(msg, priority);
	}
}
