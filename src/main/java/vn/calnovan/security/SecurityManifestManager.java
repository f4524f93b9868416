package vn.calnovan.security;

import vn.calnovan.ui.SplayLoadParam;

/**
 * Decoder of the SMS short codes that the code keeps encrypted. In this build it decodes nothing
 * and holds no number: every SMS number is null (see the README).
 */
public class SecurityManifestManager {

	public SecurityManifestManager(SplayLoadParam param) {
	}

	/**
	 * @return null: the SMS numbers are not available in this build.
	 */
	public String decryptSMSNumber(String code, String phrase, String checksum) {
		return null;
	}
}
