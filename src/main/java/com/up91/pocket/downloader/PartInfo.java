package com.up91.pocket.downloader;

import android.content.Context;
import android.util.Log;

import com.up91.pocket.downloader.listener.OnParentStatusObtainedListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One part of a multi-part download: the inclusive byte range [firstByte, lastByte] of the file,
 * how much of it is done, and the runnable that fetches the rest with an HTTP Range GET and
 * writes it into the file at its offset. The parent DownloadInfo hears of each written block,
 * of the dirty flag and is asked whether it is still queued.
 */
public class PartInfo {

	private static final String TAG = "downloader";
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final int CONN_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final long RETRY_WAIT = 2000;

	private long rowId;
	private final long firstByte;
	private final long lastByte;
	/**
	 * volatile: the download thread writes these while other threads read them or set pause and
	 * cancel.
	 */
	private volatile long downloaded;
	private volatile boolean paused;
	private volatile boolean finished;
	private volatile boolean cancelled;
	private volatile boolean dirty;
	private final String downloadCode;
	private final int threadId;
	private OnParentStatusObtainedListener parent;
	private Runnable filePartDownloader;

	/**
	 * A new part with nothing downloaded yet.
	 */
	public PartInfo(String downloadCode, long firstByte, long lastByte, int threadId) {
		this(Long.MAX_VALUE, firstByte, lastByte, 0, false, false, downloadCode, threadId);
	}

	/**
	 * A part restored from the thread_info table.
	 */
	public PartInfo(long rowId, long firstByte, long lastByte, long downloaded, boolean paused, boolean finished,
					String downloadCode, int threadId) {
		this.rowId = rowId;
		this.firstByte = firstByte;
		this.lastByte = lastByte;
		this.downloaded = downloaded;
		this.paused = paused;
		this.finished = finished;
		this.downloadCode = downloadCode;
		this.threadId = threadId;
	}

	public long getFirstByte() {
		return firstByte;
	}

	public long getLastByte() {
		return lastByte;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public String getDownloadedCode() {
		return downloadCode;
	}

	public int getThread_id() {
		return threadId;
	}

	public void setRowId(long rowId) {
		this.rowId = rowId;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setOnParentStatusObtainedListener(OnParentStatusObtainedListener parent) {
		this.parent = parent;
	}

	public void pause() {
		paused = true;
		markDirty();
	}

	public void resume() {
		paused = false;
		markDirty();
	}

	/**
	 * Stops the running part for good; what was written stays counted.
	 */
	public void cancel() {
		// Takes effect at the next loop check, once the current read or sleep returns.
		cancelled = true;
	}

	public Runnable getFilePartDownloader() {
		return filePartDownloader;
	}

	public void createFilePartDownloader(Context context, URL url, File file) {
		filePartDownloader = new FilePartDownloader(url, file);
	}

	private void markDirty() {
		dirty = true;
		if (parent != null) {
			parent.changeDirty(true);
		}
	}

	private long length() {
		// The range is inclusive: bytes 0 to 99 give 100.
		return lastByte - firstByte + 1;
	}

	private boolean mustWait() {
		// A part also waits while its parent is out of the queue, not only when paused.
		return paused || (parent != null && !parent.downloaderIsInQueue());
	}

	private class FilePartDownloader implements Runnable {
		private final URL url;
		private final File file;

		FilePartDownloader(URL url, File file) {
			this.url = url;
			this.file = file;
		}

		@Override
		public void run() {
			// Loops until the range is complete or the part is cancelled; every failure is retried
			// after RETRY_WAIT with no limit.
			while (!cancelled && !finished) {
				// Checked first, so a part restored as complete opens no connection.
				if (downloaded >= length()) {
					finished = true;
					break;
				}
				if (mustWait()) {
					// Polls every RETRY_WAIT while paused or dequeued instead of blocking.
					sleep();
					continue;
				}
				try {
					fetch();
				} catch (IOException e) {
					Log.w(TAG, "part " + threadId + " of " + downloadCode + " failed, retrying: " + e);
					sleep();
				}
			}
		}

		/**
		 * One Range request from the first missing byte to lastByte. Returns when the range is
		 * done, or early when the part is paused, dequeued or cancelled.
		 */
		private void fetch() throws IOException {
			// Resumes after what is already written: firstByte 1000 with 300 done asks for
			// bytes=1300-lastByte.
			long start = firstByte + downloaded;
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + lastByte);
			RandomAccessFile out = null;
			InputStream in = null;
			try {
				int status = conn.getResponseCode();
				// Any other status, 416 included, is retried like a network error.
				if (status != HttpURLConnection.HTTP_PARTIAL && status != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + status);
				}
				in = conn.getInputStream();
				// A server that ignores Range sends the whole file: skip to this part's offset.
				if (status == HttpURLConnection.HTTP_OK) {
					// Skips to start, not firstByte, since a full body begins at byte 0 of the
					// file.
					skipFully(in, start);
				}
				out = new RandomAccessFile(file, "rw");
				out.seek(start);
				byte[] buffer = new byte[BUFFER_SIZE];
				while (!cancelled && !mustWait() && downloaded < length()) {
					// Never reads past lastByte, so a 200 reply with the whole file stops at this
					// part's end.
					int max = (int) Math.min(buffer.length, length() - downloaded);
					int read = in.read(buffer, 0, max);
					if (read == -1) {
						// Bytes already written stay counted; the next fetch resumes after them.
						throw new IOException("connection closed at byte " + (firstByte + downloaded));
					}
					out.write(buffer, 0, read);
					downloaded += read;
					// Every block sets dirty and tells the parent, so progress can be saved as it
					// grows.
					markDirty();
					if (parent != null) {
						parent.downloadedIncreased(read);
					}
				}
				// Left unset after a pause or dequeue, so run waits and fetches again.
				if (downloaded >= length()) {
					finished = true;
				}
			} finally {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
				conn.disconnect();
			}
		}

		private void skipFully(InputStream in, long count) throws IOException {
			while (count > 0) {
				long skipped = in.skip(count);
				if (skipped <= 0) {
					// skip may return 0 before the end; one read tells the two cases apart.
					if (in.read() == -1) {
						throw new IOException("file shorter than " + firstByte);
					}
					skipped = 1;
				}
				count -= skipped;
			}
		}

		private void sleep() {
			try {
				Thread.sleep(RETRY_WAIT);
			} catch (InterruptedException e) {
				// An interrupt cancels the part, so interrupting the thread stops it.
				cancelled = true;
			}
		}
	}
}
