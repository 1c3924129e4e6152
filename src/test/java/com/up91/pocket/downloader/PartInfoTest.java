/*
 * Serves a 100000-byte payload from a JDK HttpServer on a free local port and runs PartInfo
 * downloaders against it on plain threads. The handler answers each Range request with status 206
 * and exactly the slice asked for. It records every Range header so the tests can check where each
 * part started. A small listener plays the owning download, summing the reported byte increments
 * and keeping the last dirty flag.
 */
package com.up91.pocket.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.up91.pocket.downloader.listener.OnParentStatusObtainedListener;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A part fetches its byte range with HTTP Range GETs and writes it into the file at its offset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] payload = new byte[100000];
	/**
	 * Copy-on-write because the server's handler threads add to it while the test thread reads it.
	 */
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private URL url;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < payload.length; i++) {
			// Fills the payload with a fixed byte pattern so the finished file can be compared
			// byte for byte.
			payload[i] = (byte) (i * 31 + 7);
		}
		// Port 0 lets the system pick a free port, and the URL is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pack.db", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// "bytes=51000-99999" splits into 51000 and 99999, so the reply holds 99999 - 51000 +
			// 1 = 49000 bytes.
			String[] bounds = range.substring("bytes=".length()).split("-");
			int from = Integer.parseInt(bounds[0]);
			int to = Integer.parseInt(bounds[1]);
			exchange.sendResponseHeaders(206, to - from + 1);
			OutputStream out = exchange.getResponseBody();
			out.write(payload, from, to - from + 1);
			out.close();
		});
		server.start();
		url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/pack.db");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void partsFillTheirRangesAndResumeAfterWhatIsDone() throws Exception {
		File file = tmp.newFile("pack.db");
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		// The file is sized to the whole payload first, so each part writes at its own offset
		// within it.
		raf.setLength(payload.length);
		// the second part was stopped earlier after 1000 bytes, which are already in the file
		raf.seek(50000);
		raf.write(payload, 50000, 1000);
		raf.close();

		Parent parent = new Parent();
		// The first part covers bytes 0 to 49999 with nothing done. The second covers 50000 to
		// 99999 with 1000 already done, so it must resume at 51000.
		PartInfo first = new PartInfo("code", 0, 49999, 0);
		PartInfo second = new PartInfo(7, 50000, payload.length - 1, 1000, false, false, "code", 1);
		for (PartInfo part : new PartInfo[] { first, second }) {
			part.setOnParentStatusObtainedListener(parent);
			part.createFilePartDownloader(RuntimeEnvironment.getApplication(), url, file);
		}
		Thread t1 = new Thread(first.getFilePartDownloader());
		Thread t2 = new Thread(second.getFilePartDownloader());
		t1.start();
		t2.start();
		// Joins are bounded at 10 s, so a stalled part fails the assertions instead of hanging the
		// run.
		t1.join(10000);
		t2.join(10000);

		assertArrayEquals(payload, Files.readAllBytes(file.toPath()));
		// The second part's 50000 is the 1000 done before plus the 49000 fetched now.
		assertEquals(50000, first.getDownloaded());
		assertEquals(50000, second.getDownloaded());
		// The listener gets only new bytes: 50000 + 49000 = 99000, the payload length minus the
		// 1000 already in the file.
		assertEquals(payload.length - 1000, parent.bytes.get());
		assertTrue(ranges.contains("bytes=0-49999"));
		assertTrue(ranges.contains("bytes=51000-99999"));
		assertTrue(first.isDirty() && parent.dirty);
	}

	@Test
	public void pausedPartFetchesNothingAndCancelEndsIt() throws Exception {
		File file = tmp.newFile("pack.db");
		// A 1000-byte part, paused before its downloader thread starts.
		PartInfo part = new PartInfo("code", 0, 999, 0);
		part.setOnParentStatusObtainedListener(new Parent());
		part.createFilePartDownloader(RuntimeEnvironment.getApplication(), url, file);
		part.pause();
		assertTrue(part.isPaused());

		Thread t = new Thread(part.getFilePartDownloader());
		t.start();
		// The paused thread is given 300 ms, and no request may reach the server in that time.
		Thread.sleep(300);
		// Cancelling must end the paused runnable, and the join then checks the thread is gone
		// within 5 s.
		part.cancel();
		t.join(5000);

		assertFalse(t.isAlive());
		assertTrue(ranges.isEmpty());
		assertEquals(0, part.getDownloaded());
	}

	private static class Parent implements OnParentStatusObtainedListener {
		final AtomicLong bytes = new AtomicLong();
		/**
		 * Volatile because the download threads set it and the test thread reads it.
		 */
		volatile boolean dirty;

		@Override
		public boolean downloaderIsInQueue() {
			return true;
		}

		@Override
		public void downloadedIncreased(int downloadedInc) {
			// Atomic because both part threads report increments at the same time.
			bytes.addAndGet(downloadedInc);
		}

		@Override
		public void changeDirty(boolean t) {
			dirty = t;
		}
	}
}
