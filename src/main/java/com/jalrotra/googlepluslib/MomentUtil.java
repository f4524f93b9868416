package com.jalrotra.googlepluslib;

/**
 * App activity types the app asks to write on Google+ when it signs in.
 */
public class MomentUtil {
	public static final String[] ACTIONS = { "http://schemas.google.com/AddActivity" };
}
