package com.up91.common.android.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Saves one serializable object per file (path/fileName) and reads it back.
 */
public class ObjToDiskUtils {

	/**
	 * The directory is created when missing. Returns false when the object could not be written.
	 */
	public static boolean writeToFile(Serializable obj, String path, String fileName) {
		File dir = new File(path);
		// An existing directory is kept; mkdirs also creates any missing parents.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		ObjectOutputStream out = null;
		try {
			// An existing file of that name is overwritten.
			out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName)));
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing, unreadable or holds another type.
	 */
	public static <T> T readFromFile(Class<T> cls, String path, String fileName) {
		File file = new File(path, fileName);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			Object obj = in.readObject();
			// A stored object of another class gives null instead of a ClassCastException.
			return cls.isInstance(obj) ? cls.cast(obj) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
