/*
 * Permission sets: basic ones for opening a session, publish ones requested before posting or
 * uploading.
 */
package com.jalrotra.fblib;

import java.util.Arrays;
import java.util.List;

public class FBPermission {
	public static final List<String> PERMISSIONS_PUBLISH = Arrays.asList("publish_actions");
	public static final List<String> PERMISSIONS_BASIC = Arrays.asList("email","basic_info");
}
