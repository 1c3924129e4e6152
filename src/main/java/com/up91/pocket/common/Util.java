package com.up91.pocket.common;

import java.util.Locale;

/**
 * Helpers shared by the egg classes.
 */
public class Util {

	/**
	 * Turns a picture file name from the server into a drawable resource name: folders and the
	 * extension are dropped, letters lower-cased and any other character than a-z, 0-9 and _
	 * becomes _. "/egg/Egg-001.png" gives "egg_001".
	 */
	public static String adaptfileName(String fileName) {
		// With no slash, lastIndexOf gives -1, so the whole name is kept.
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading dot, so ".png" becomes "_png".
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
	}
}
