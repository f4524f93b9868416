/*
 * Holds only a preference manager field, with no methods of its own.
 */
package vn.calnovan.promotion;

import vn.calnovan.security.SqplayPreferenceManager;

public class Promotion {
	private SqplayPreferenceManager preferenceManager;
}
