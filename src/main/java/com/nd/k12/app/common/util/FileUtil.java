package com.nd.k12.app.common.util;

import android.os.StatFs;

import org.apache.commons.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * File helpers of the book and download code.
 */
public class FileUtil {

	/**
	 * Creates the file and its folders if they are missing.
	 */
	public static File createFile(String path) {
		File file = new File(path);
		try {
			File parent = file.getParentFile();
			// Failures are only printed; the returned File may not exist.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean delele(String path) {
		// Returns false rather than throwing, also for a missing path.
		return FileUtils.deleteQuietly(new File(path));
	}

	/**
	 * Free bytes on the volume holding path (0 when it can't be read).
	 */
	public static long getAvailableSpace(String path) {
		try {
			File dir = new File(path);
			// StatFs needs an existing path, so a folder not yet created reads its nearest
			// existing ancestor's volume.
			while (dir != null && !dir.exists()) {
				dir = dir.getParentFile();
			}
			if (dir == null) {
				return 0;
			}
			StatFs stat = new StatFs(dir.getPath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**
	 * A UTF-8 reader of the file, or null when there is no such file.
	 */
	public static Reader getReaderFromFile(String path) {
		try {
			// The caller owns the reader and must close it.
			return new BufferedReader(new InputStreamReader(new FileInputStream(path),
					StandardCharsets.UTF_8));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Unzips zipFile into folderPath, keeping the entries' folders.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		// The trailing separator keeps a sibling such as books2/ from passing as inside books/.
		String root = folder.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(folder, entry.getName());
				// Names like ../x resolve outside and stop the unzip; files already written stay.
				if (!out.getCanonicalPath().startsWith(root)) {
					throw new ZipException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// copies and closes the entry's stream, making the folders first
				FileUtils.copyInputStreamToFile(zf.getInputStream(entry), out);
			}
		} finally {
			// Closed even when an entry fails.
			zf.close();
		}
	}
}
