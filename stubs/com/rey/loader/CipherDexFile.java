// Stand-in for the encrypted-library loader behind core.init. The classes it is asked for are this
// project's own sources, so newInstance constructs them from the app's own class loader. It
// decodes nothing and makes no key; the code is not used.
package com.rey.loader;

import android.content.Context;
import android.util.Log;

public class CipherDexFile {

	private final ClassLoader mLoader;

	public CipherDexFile(Context ctx, String code) {
		mLoader = ctx.getClassLoader();
	}

	/** @return the new instance, or null if the class can't be loaded or constructed */
	public Object newInstance(String className, Class[] types, Object[] args) {
		try {
			return Class.forName(className, true, mLoader).getConstructor(types).newInstance(args);
		} catch (Exception e) {
			Log.e("CipherDexFile", "newInstance " + className, e);
			return null;
		}
	}
}
