/*
 * Builds a zip shaped like a downloaded book, unzips it with FileUtil.upZipFile into a folder
 * named after the book id, reads the files back, then deletes the folder. It checks that nested
 * folders are made, bytes and UTF-8 text survive, a missing file gives a null reader, and delele
 * removes the whole tree.
 */
package com.nd.k12.app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unzipsADownloadedBookIntoItsFolder() throws Exception {
		// as ReleaseBook finds it: Books/<id>.zip.tmp, unzipped into Books/<id>
		File zip = tmp.newFile("12.zip.tmp");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("key.clg"));
		out.write("[{\"Q\":\"1\",\"R\":\"第一题\"}]".getBytes(StandardCharsets.UTF_8));
		// A bare directory entry, followed by a file inside it and a name holding '+', so the
		// unzip must handle both kinds of entry.
		out.putNextEntry(new ZipEntry("images/"));
		out.putNextEntry(new ZipEntry("images/a_10+20.png"));
		out.write(new byte[] { 1, 2, 3 });
		// No entry declares "3/" or "3/5/", so the unzip has to create the parent folders itself.
		out.putNextEntry(new ZipEntry("3/5/7.tit"));
		out.write("{}".getBytes(StandardCharsets.UTF_8));
		out.close();
		String folder = new File(tmp.getRoot(), "12").getPath();

		FileUtil.upZipFile(zip, folder);

		// The cast expects a BufferedReader for an existing file, and the Chinese text passes only
		// if it is decoded as UTF-8.
		BufferedReader reader = (BufferedReader) FileUtil.getReaderFromFile(folder + "/key.clg");
		assertEquals("[{\"Q\":\"1\",\"R\":\"第一题\"}]", reader.readLine());
		reader.close();
		assertEquals(3, new File(folder, "images/a_10+20.png").length());
		assertTrue(new File(folder, "3/5/7.tit").isFile());
		// A file that the archive lacks gives null rather than an exception.
		assertNull(FileUtil.getReaderFromFile(folder + "/book.tit"));
		assertTrue(FileUtil.delele(folder));
		assertTrue(!new File(folder).exists());
	}
}
