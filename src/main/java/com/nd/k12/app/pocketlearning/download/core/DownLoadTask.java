/*
 * Downloads one URL to a local file on a pool thread, resuming from whatever bytes the file
 * already holds. run() opens the streams through initDownloadTask(), which reads the size with a
 * HEAD request, picks the resume offset from the local file length and opens a GET (with a Range
 * header when resuming). run() then copies chunks until end of stream and reports progress,
 * completion or failure through OnDownloadTaskListener. The state field is the control channel:
 * the manager sets WAITE, PAUSE or FREE from outside, and the run loop keeps going only while it
 * reads WAITE or RUNNING.
 */
package com.nd.k12.app.pocketlearning.download.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public class DownLoadTask implements Runnable {
    private final String TAG = "DownLoadTask.java";

    private static final int DEFAULT_MAX_CONNECTIONS = 10;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    private static final int DEFAULT_HOST_CONNECTIONS = 10;
    private static final int CHUNK_SIZE = 8192;
    private static final int TIMEOUT_SOCKET = 5000;
    private static final int TIMEOUT_CONNECTION = 3000;
    /**
     * One client shared by every task, created lazily by getHttpClient() so all downloads share a
     * single connection pool.
     */
    private static HttpClient mHttpClient;

    private int id;
    private String mNetUrl;
    private String mLocalPath;
    private HttpGet mHttpGet;
    private InputStream mInputStream;
    private FileOutputStream mOutputStream;
    private OnDownloadTaskListener mDownloadTaskListener;
    /**
     * Full remote size from the Content-Length header, always greater than 0 once
     * initDownloadTask() returns normally.
     */
    private long mTotalSize;
    /**
     * Starts at -1000 so it can never match a real percentage before the first computation.
     */
    private int newProgress = -1000;
    /**
     * Counts only bytes read from the current stream; adding startOffset gives the position in the
     * whole file.
     */
    private long totalBytesRead = 0;
    /**
     * Last percentage passed to onNotifyProgress, compared with newProgress so unchanged values
     * are not re-sent.
     */
    private int reportedProgress = 0;
    private byte[] mFileIOBuffer = new byte[DEFAULT_SOCKET_BUFFER_SIZE];
    /**
     * Holds one of the STATE_* values; it is written both by the manager and by run().
     */
    private int state;
    /**
     * Length of the partial file when the current stream was opened, which is the first byte
     * requested from the server.
     */
    private long startOffset = 0;
    /**
     * Time in milliseconds of the last progress callback, used to limit callbacks to about one per
     * second.
     */
    private long sendNotifyTime = 0;
    /**
     * Consecutive failed loop passes; reset to 0 after any pass that does not throw.
     */
    private int mtryCount = 0;

    public static final int STATE_FREE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 3;
    public static final int STATE_ERROR = 4;
    /**
     * The manager has queued the task on the executor and run() has not started it yet.
     */
    public static final int STATE_WAITE = 5;

    /**
     * Reset to 0 at each initDownloadTask() call and otherwise only read through getSafe().
     */
    private int safe;
    private OnBeforeDownloadFinishListener mOnBeforeDownloadFinishListener;
    private int mCheckFileCount=0;
    /**
     * When non-empty, a complete file goes through checkFile() and the before-finish listener
     * before it counts as finished.
     */
    private String checkCode = null;

    public int getCheckFileCount() {
        return mCheckFileCount;
    }

    public int getSafe() {
        return safe;
    }

    /**
     * Without a checkCode, any file whose length equals the remote size is treated as complete.
     */
    public DownLoadTask(int id, String netUrl, String localPath,
            OnDownloadTaskListener downloadTaskListener) {
        this.id = id;
        mNetUrl = netUrl;
        mLocalPath = localPath;
        mDownloadTaskListener = downloadTaskListener;
        setState(STATE_FREE);
    }

    public DownLoadTask(int id, String netUrl, String localPath,
            String checkCode,
            OnDownloadTaskListener downloadTaskListener,
            OnBeforeDownloadFinishListener checkFileListener) {
        this.id = id;
        mNetUrl = netUrl;
        mLocalPath = localPath;
        mDownloadTaskListener = downloadTaskListener;
        this.checkCode = checkCode;
        mOnBeforeDownloadFinishListener =checkFileListener;
        setState(STATE_FREE);
    }

    public int getTaskID() {
        return id;
    }

    /**
     * Plain assignment; the running loop sees the new value when it next tests the state at the
     * top of an iteration.
     */
    public void setState(int state) {
        this.state = state;

    }

    public int getState() {
        return state;
    }

    @Override
    public boolean equals(Object o) {
        return hashCode() == o.hashCode();
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Creates the parent directories and the file if needed; append=true keeps existing bytes so a
     * resumed download continues after them.
     */
    private FileOutputStream openOutput(File dest, boolean append)
            throws FileNotFoundException {
        File parent = dest.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (!parent.exists()) {
            throw new FileNotFoundException("Could not create directory "
                    + parent.toString());
        }
        if (!dest.exists()) {
            try {
                dest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new FileOutputStream(dest, append);
    }

    /**
     * Opens the body stream starting at startOffset. If the server ignores the Range header, it
     * reads and throws away the leading bytes, so the returned stream always begins at
     * startOffset.
     */
    private InputStream get(String url, long startOffset, long expectedLength)
            throws ClientProtocolException, IOException {
        mHttpGet = new HttpGet(url);
        int expectedStatusCode = HttpStatus.SC_OK;  // expected status code from server
        if (startOffset > 0) {
            // For example, startOffset 4000 with expectedLength 10000 gives "bytes=4000-9999", and
            // the server must answer 206.
            String range = "bytes=" + startOffset + "-";
            if (expectedLength >= 0) {
                range += (expectedLength - 1);
            }
            mHttpGet.addHeader("Range", range);
            expectedStatusCode = HttpStatus.SC_PARTIAL_CONTENT; // expected status code from server if Range was specified
        }
        HttpResponse response = getHttpClient().execute(mHttpGet);
        long bytesToSkip = 0;
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != expectedStatusCode) {
            // A 200 answer to a range request carries the whole body from byte 0, so the bytes
            // already on disk are skipped here instead of failing.
            if (statusCode == HttpStatus.SC_OK && expectedStatusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                bytesToSkip = startOffset;
            } else {
                throw new IOException("Unexpected Http status code " + statusCode + " expected " + expectedStatusCode);
            }
        }
        HttpEntity entity = response.getEntity();
        InputStream is = entity.getContent();
        if (bytesToSkip > 0) {
            // skip() may return 0 without being at end of stream, so a single read() tells a stall
            // apart from a real end of stream and advances by one byte.
            while (bytesToSkip > 0) {
                long skipped = is.skip(bytesToSkip);
                if (skipped <= 0) {
                    if (is.read() < 0) {
                        throw new IOException("Unexpected end of stream while skipping");
                    }
                    skipped = 1;
                }
                bytesToSkip -= skipped;
            }
        }
        return is;
    }

    /**
     * Sends a HEAD request and returns the first Content-Length value, or -1 when the header is
     * absent; any status other than 200, including a redirect (redirects are not followed),
     * throws.
     */
    private long getSize(String url) throws ClientProtocolException, IOException {
        long result = -1;
        HttpHead httpGet = new HttpHead(url);
        HttpResponse response = getHttpClient().execute(httpGet);
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            throw new IOException("Unexpected Http status code " + response.getStatusLine().getStatusCode());
        }
        Header[] clHeaders = response.getHeaders("Content-Length");
        if (clHeaders.length > 0) {
            Header h = clHeaders[0];
            result = Long.parseLong(h.getValue());
        }
        return result;
    }

    /**
     * Sizes the download and opens both streams. When the local file is already complete, it
     * finishes the task instead and leaves the streams null. A missing or zero length raises
     * IllegalArgumentException, which run() catches and retries like a network error.
     */
    private void initDownloadTask() throws ClientProtocolException, IOException {
        safe = 0;
        mTotalSize = getSize(mNetUrl);
        if (mTotalSize <= 0) {
            throw new IllegalArgumentException("mTotalSize <= 0   mTotalSize:"
                    + mTotalSize);
        }
        boolean append = false;
        File dest = new File(mLocalPath);
        long bytesToSkip = 0;
        // An existing file is resumed: its length becomes the offset, and the output stream
        // appends.
        if (dest.exists() && dest.isFile()) {
            append = true;
            bytesToSkip = dest.length();
            // A local file longer than the remote one cannot be a prefix of it, so it is deleted
            // and the download starts from 0.
            if (bytesToSkip > mTotalSize) {
                dest.delete();
                bytesToSkip = 0;
            } else if (bytesToSkip == mTotalSize) {
                boolean isFinish = true;
                if (!TextUtils.isEmpty(checkCode)) {
                    isFinish = checkFile();
                    if (mOnBeforeDownloadFinishListener != null) {
                        // When a listener is set, its answer replaces the checkFile() result.
                        isFinish = mOnBeforeDownloadFinishListener.beforeDownloadFinish(this);
                    }
                }
                if (isFinish) {
                    setState(STATE_FINISH);
                    if (mDownloadTaskListener != null) {
                        mDownloadTaskListener.onPostExecute(getTaskID(), this);
                    }
                } else {
                    dest.delete();
                    bytesToSkip = 0;
                }
            }
        }
        // Only false when the file was already complete, so no streams are opened and run() leaves
        // its loop because the state is FINISH.
        if (bytesToSkip < mTotalSize) {
            if (mOutputStream == null) {
                mOutputStream = openOutput(dest, append);
            }
            boolean lengthIsKnown = (mTotalSize >= 0);
            {
                startOffset = bytesToSkip;
                if (startOffset < 0) {
                    throw new IllegalArgumentException("Negative startOffset:" + startOffset);
                }

                if (lengthIsKnown && startOffset > mTotalSize) {
                    throw new IllegalArgumentException("startOffset > expectedLength => startOffset:"
                            + startOffset + " mTotalSize:" + mTotalSize);
                }
            }
            // The last byte requested is mTotalSize - 1, so the Range covers the rest of the file.
            mInputStream = get(mNetUrl, startOffset, mTotalSize);
            totalBytesRead = 0;

        }
    }

    @Override
    public void run() {
        // A queued task becomes RUNNING here; a task paused while still queued skips the loop
        // entirely.
        if (state == STATE_WAITE) {
            setState(STATE_RUNNING);
        }
        while (state == STATE_WAITE || state == STATE_RUNNING) {
            try {
                // Both streams are null on the first pass and after freeDownloadTask(), so retries
                // and restarts reopen everything from the current file length.
                if (mInputStream == null || mOutputStream == null) {
                    setState(STATE_RUNNING);
                    initDownloadTask();
                } else {
                    int bytesRead = mInputStream.read(mFileIOBuffer);
                    if (bytesRead < 0) {
                        // Success needs both the byte count and the file length on disk to equal
                        // the remote size. For example, 4000 resumed bytes plus 6000 read equals
                        // 10000.
                        if (totalBytesRead + startOffset == mTotalSize
                                && mTotalSize == getLocalFileSize(mLocalPath)) {
                            boolean isFinish = true;
                            if (!TextUtils.isEmpty(checkCode)) {
                                isFinish = checkFile();
                                if (mOnBeforeDownloadFinishListener != null) {
                                    isFinish = mOnBeforeDownloadFinishListener.beforeDownloadFinish(this);
                                }
                            }
                            if (!isFinish) {
                                // delete file when verification fails and download again
                                File file = new File(mLocalPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                // Freeing before init drops the old stream and closes the output
                                // file, so the re-download starts from the new empty length.
                                freeDownloadTask();
                                initDownloadTask();
                                continue;
                            } else {
                                setState(STATE_FINISH);
                                if (mDownloadTaskListener != null) {
                                    mDownloadTaskListener.onPostExecute(getTaskID(), this);
                                }
                            }

                        } else {
                            // unknow error , retry download
                            freeDownloadTask();
                            // End of stream arrived before the full size, so the streams are
                            // reopened and the download resumes from the current file length.
                            initDownloadTask();
                        }
                    } else {
                        totalBytesRead += bytesRead;
                        mOutputStream.write(mFileIOBuffer, 0, bytesRead);
                        // Percentage of the whole file, including resumed bytes. For example,
                        // (1000 + 4000) * 100.0 / 10000 gives 50.
                        newProgress = (int) (((totalBytesRead + startOffset) * 100.0) / mTotalSize);

                        if (newProgress != reportedProgress) {
                            long tempTime = System.currentTimeMillis();
                            // Changes within one second of the last callback are held back; only
                            // RUNNING tasks report, so a paused task stays silent.
                            if (tempTime - sendNotifyTime > 1000) {
                                sendNotifyTime = tempTime;
                                reportedProgress = newProgress;
                                if (mDownloadTaskListener != null && getState()==STATE_RUNNING) {
                                    mDownloadTaskListener.onNotifyProgress(getTaskID(), newProgress);
                                }
                            }
                        }
                    }
                }
                // Only an unbroken run of failures counts toward the limit.
                mtryCount = 0;
            } catch (Exception e) {
                // With counts 0, 1 and 2 the task retries, so the fourth consecutive failure sets
                // ERROR and ends the loop.
                if (mtryCount >= 3) {
                    setState(STATE_ERROR);
                } else {
                    freeDownloadTask();
                    // WAITE keeps the loop running, and the freed streams make the next pass call
                    // initDownloadTask() after the one-second pause.
                    setState(STATE_WAITE);
                    mtryCount++;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // PAUSE and FINISH need no action here; only ERROR notifies the listener and releases the
        // streams.
        if (getState() == STATE_PAUSE) {
        } else if (getState() == STATE_FINISH) {

        } else if (getState() == STATE_ERROR) {
            if (mDownloadTaskListener != null) {
                mDownloadTaskListener.onPostFail(getTaskID(), this);
            }
            freeDownloadTask();
        }
    }

    private long getLocalFileSize(String path) {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return -1;
    }

    /**
     * Closes the output file and drops the input stream; the next initDownloadTask() recomputes
     * the offset from the file length. Errors while closing are ignored.
     */
    public void freeDownloadTask() {
        try {
            if (mOutputStream != null) {
                mOutputStream.flush();
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mInputStream != null) {
                mInputStream = null;
            }
            if (mHttpGet != null) {
                // Aborting the request frees its pooled connection, which is how the input stream
                // is released without reading it to the end.
                mHttpGet.abort();
                mHttpGet = null;
            }
        } catch (Exception ignore) {

        }
    }

    private boolean checkFile() {
        return true;
    }

    /**
     * Synchronized on the class, so concurrent tasks build the client only once.
     */
    private synchronized static HttpClient getHttpClient() {
        if (mHttpClient == null) {
            HttpParams params = new BasicHttpParams();// 创建http参数对象
            // 设置从连接池获取连接的超时
            ConnManagerParams.setTimeout(params, 1000);
            // 设置连接超时和读取数据超时
            HttpConnectionParams.setConnectionTimeout(params,
                    TIMEOUT_CONNECTION);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
            // 设置最大连接数
            ConnManagerParams.setMaxConnectionsPerRoute(params,
                    new ConnPerRouteBean(DEFAULT_HOST_CONNECTIONS));
            ConnManagerParams.setMaxTotalConnections(params,
                    DEFAULT_MAX_CONNECTIONS);
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            // 不自动处理重定向
            HttpClientParams.setRedirecting(params, false);

            // 设置浏览器标识
            String userAgent = "Edumall DownloadTask";
            HttpProtocolParams.setUserAgent(params, userAgent);

            // 设置是否延迟连接
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setSocketBufferSize(params,
                    DEFAULT_SOCKET_BUFFER_SIZE);
            // 支持HTTP和HTTPS两种模式
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            // Up to 10 connections in total and per host. A request waits at most 1 s for a pooled
            // connection, 3 s to connect and 5 s between reads; a timeout becomes an exception
            // that run() retries.
            mHttpClient = new DefaultHttpClient(manager, params);
        }

        return mHttpClient;
    }

    public OnBeforeDownloadFinishListener getOnBeforeDownloadFinishListener(){
        return mOnBeforeDownloadFinishListener;
    }
    public void setOnBeforeDownloadFinishListener(OnBeforeDownloadFinishListener l){
        mOnBeforeDownloadFinishListener = l;
    }
    /**
     * Called once the file reaches full length and checkCode is set; returning false deletes the
     * file and starts the download over.
     */
    public interface OnBeforeDownloadFinishListener{
        public boolean beforeDownloadFinish(DownLoadTask task);
    }
    /**
     * run() calls onNotifyProgress, onPostExecute and onPostFail from the pool thread, so
     * implementations must hand work to the UI thread themselves.
     */
    public interface OnDownloadTaskListener {

        public void onNotifyProgress(int taskId, int progress);

        public void onNotifyPause(DownLoadTask task);

        public void onNotifyResume(DownLoadTask task);

        public void onPostExecute(int taskId, DownLoadTask task);

        public void onPostFail(int taskId, DownLoadTask task);
    }

}
