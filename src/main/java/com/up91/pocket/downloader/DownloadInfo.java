/*
 * Holds one download record (row id, code, URL, target path, byte counts, elapsed time, state) and
 * runs it through the inner AsyncTask FileDownloader. On a fresh run the task reads the remote
 * length, preallocates the target file and splits the byte range into one PartInfo per thread. It
 * then starts a thread per part and polls the parts, summing their byte counts into downloaded and
 * rewriting the status text, until the download completes, is stopped or is cancelled. The outer
 * state, status, queue flag and counters are fields shared between the background task and callers
 * of pauseDownload, resumeDownload and cancelDownloader. createDownloader must run before
 * getDownloader returns a task.
 */
package com.up91.pocket.downloader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;

import com.up91.pocket.biz.OfflineCatalogBiz;
import com.up91.pocket.downloader.listener.OnDownloaderControlListener;
import com.up91.pocket.downloader.listener.OnParentStatusObtainedListener;
import com.up91.pocket.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Also acts as the parent of its PartInfo objects: setParts registers this object with each part,
 * and the parts use the three listener methods at the bottom to read queue membership, report
 * bytes and mark the record dirty.
 */
public class DownloadInfo implements OnParentStatusObtainedListener {

    /**
     * Each state carries an integer id; the first constructor turns a stored integer back into a
     * state through fromInt.
     */
    public enum DownloadState {
        ORIGINAL(-1),
        TOSTART(0), // to start
        STARTED(1), // in the process
        PAUSED(2), // not downloading
        STOPPED(3),
        FINISHED(4); // finished

        private int id;

        private DownloadState(int id) {
            this.id = id;
        }

        public int toInt() {
            return this.id;
        }

        /**
         * Linear scan over values(). An id with no matching state returns null, and a null state
         * matches none of the state checks in FileDownloader.
         */
        public static DownloadState fromInt(int id) {
            DownloadState[] states = DownloadState.values();
            for (int i = 0; i < states.length; ++i) {
                if (states[i].id == id) {
                    return states[i];
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }
    }

    private static final String TAG = "downloader";
    /**
     * Read by inDownloading on every poll; while false the task waits as if paused.
     */
    private boolean isInQueue; // whether in queue
    private DownloadState state;
    /**
     * Status text set by the FileDownloader constructor and by setAndCheckStatus; stays null until
     * a task is created, which getDownloaderStatus maps to an empty string.
     */
    private String downloaderStatus;
    private long rowId;
    /**
     * Holds only closed running intervals; getTotalTime adds the open interval since lastStarted
     * while the state is STARTED.
     */
    private long elapsedTime; // total time for downloading
    private long lastStarted; // last started time
    /**
     * Raised through incrementBytes, and replaced by the sum of the parts' counts on each active
     * poll in inDownloading.
     */
    private long downloaded; // bytes downloaded
    private long total; // total file length, bytes
    /**
     * Passed to every PartInfo that makeParts creates.
     */
    private String code;
    private String url;  // from where to download
    private String filePath; // where downloaded file stored
    private String updated; // last update date
    /**
     * Number of parts. makeParts discards an existing parts array whose length differs from this
     * value.
     */
    private int threadsNum; // how many threads for this downloader
    private PartInfo[] parts; // a list of parts, each entry is a part of the file
    private FileDownloader downloader = null; // file downloader
    /**
     * Set true by every setAndCheckStatus call; it is cleared only through setDirty or
     * changeDirty.
     */
    private boolean dirty; // whether the information needs update

    /**
     * threadsNum is an Integer that is unboxed on assignment, so a null value throws
     * NullPointerException. parts and lastStarted are not set here and start as null and 0.
     */
    public DownloadInfo(long rowId, String code, String url, String filePath, Integer threadsNum,
                        String updated, long downloaded, long total, long elapsedTime, int state) {
        this.rowId = rowId;
        this.code = code;
        this.url = url;
        this.filePath = filePath;
        this.threadsNum = threadsNum;
        this.updated = updated;
        this.elapsedTime = elapsedTime;
        this.downloaded = downloaded;
        this.total = total;
        this.state = DownloadState.fromInt(state);
    }

    public DownloadInfo(OfflineCatalogBiz book) {
        // A new record uses Long.MAX_VALUE as its row id until setRowId replaces it. It starts
        // with a single thread, zero counts and TOSTART.
        this(Long.MAX_VALUE, book.getCode(), book.getUrl(), book.getFilePath(), 1, book.getUpdateDate(), 0, 0, 0, DownloadState.TOSTART.toInt());
    }

    /**
     * Synchronized because += is a read-modify-write, so concurrent callers could otherwise lose
     * increments.
     */
    public synchronized void incrementBytes(int bytes) {
        this.downloaded += bytes;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getLastStarted() {
        return lastStarted;
    }

    public void setLastStarted(long lastStarted) {
        this.lastStarted = lastStarted;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public int getThreadsNum() {
        return threadsNum;
    }

    public void setThreadsNum(int threadsNum) {
        this.threadsNum = threadsNum;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public PartInfo[] getParts() {
        return parts;
    }

    /**
     * Registers this object as parent listener on each part; passing null just clears the array.
     */
    public void setParts(PartInfo[] parts) {
        this.parts = parts;

        if (parts != null) {
            for (PartInfo part : parts) {
                part.setOnParentStatusObtainedListener(this);
            }
        }
    }

    public FileDownloader getDownloader() {
        return downloader;
    }

    /**
     * A fresh task is needed for each run because an AsyncTask instance can be executed only once.
     */
    public void createDownloader(Context mContext, OnDownloaderControlListener mDownloaderControlListener) {
        downloader = new FileDownloader(mContext, mDownloaderControlListener);
    }

    public boolean isInQueue() {
        return isInQueue;
    }

    public void setInQueue(boolean isInQueue) {
        this.isInQueue = isInQueue;
    }

    /**
     * Never returns null, so callers can display the result directly.
     */
    public String getDownloaderStatus() {
        return downloaderStatus == null ? "" : downloaderStatus;
    }

    /**
     * Runs on a background thread and reads and writes the outer record's fields directly. The
     * doInBackground result is the outer record, or null when a step fails.
     */
    class FileDownloader extends AsyncTask<Void, Void, DownloadInfo> {
        private Context mContext;

        private OnDownloaderControlListener mDownloaderControlListener;

        public FileDownloader(Context mContext, OnDownloaderControlListener mDownloaderControlListener) {
            this.mContext = mContext;
            this.mDownloaderControlListener = mDownloaderControlListener;
            downloaderStatus = "队列中等待开始...";
        }

        @Override
        protected void onPreExecute() {
            //nothing to do
        }

        /**
         * Checks cancellation on every status change. When the task has been cancelled it replaces
         * the message with a stopped status, sets STOPPED and returns true. Callers use a true
         * result to abandon the current step.
         */
        private boolean setAndCheckStatus(String string) {
            dirty = true;
            boolean stopped = isCancelled();
            if (stopped) {
                downloaderStatus = "停止下载";
                state = DownloadState.STOPPED;
            } else {
                downloaderStatus = string;
            }
            return stopped;
        }

        /**
         * Example: total 1000 and threadsNum 3 give step 333 and parts [0,333], [334,667],
         * [668,999]; the last part always ends at total-1. With one thread the single part is
         * [0,total-1]. The listener is told to insert parts only when new ones are built.
         */
        private void makeParts() {
            if (getParts() != null && getParts().length != getThreadsNum()) {
                setParts(null); // reset to re-create parts
            }

            if (parts == null) {
                PartInfo[] parts = new PartInfo[threadsNum];
                long step = total / threadsNum;
                long low = 0;
                for (int i = 0; i < threadsNum; ++i) {
                    long high = low + step;
                    if (i == threadsNum - 1) {
                        high = total - 1;
                    }
                    parts[i] = new PartInfo(code, low, high, i);
                    low = high + 1;
                }
                setParts(parts);
                mDownloaderControlListener.onInsertNewParts(DownloadInfo.this);
            }
        }

        /**
         * Obtains the size of the file at the given URL.
         *
         * @param urlstr address of the file
         * @return file size, or -1 if it could not be obtained
         */
        private int getContentLength(String urlstr) {
            int result = -1;
            try {
                URL url = new URL(urlstr);
                // When the network is available the condition short-circuits to true. Otherwise
                // setAndCheckStatus posts a connecting message, and the loop ends only if the task
                // was cancelled. An attempt is still made while offline.
                while (NetworkUtil.isNetworkAvailable(this.mContext) || !setAndCheckStatus("努力连接中...")) {
                    try {
                        // Cancellation is checked before each connect, so a cancelled task leaves
                        // with result still -1.
                        if (setAndCheckStatus("连接到 " + url.getHost())) {
                            break;
                        }
                        URLConnection urlconn = url.openConnection();
                        urlconn.connect();
                        // URLConnection.getContentLength gives -1 when the length is unknown or
                        // too large for an int, which doInBackground treats as failure.
                        result = urlconn.getContentLength();
                        break;
                    } catch (IOException e) {
                        PrintError("无法打开连接...", e);
                        // A failed connect waits 2 seconds and then loops back for another
                        // attempt.
                        setAndCheckStatus("无法打开连接，正在重试...");
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                result = -1;
            }
            return result;
        }

        @Override
        protected DownloadInfo doInBackground(Void... params) {
            // The do-while(false) acts as a breakable block. Cancellation at a checkpoint leaves
            // the outer record as the result, and an error sets it to null.
            DownloadInfo result = DownloadInfo.this;
            do {
                // Do not proceed if we are in a final state
                if (state == DownloadState.FINISHED || state == DownloadState.STOPPED) {
                    break;
                }
                //--1. target file
                File desFile = new File(filePath);

                //--2. setting content length if parts not present
                if (parts == null) {
                    if (setAndCheckStatus("获取文件大小...")) {
                        break;
                    }
                    total = getContentLength(url);
                    // A cancel during connecting also gives -1, so it is reported as a server
                    // error with a null result, although setAndCheckStatus has already set
                    // STOPPED.
                    if (total == -1) {
                        PrintError("服务器未返回文件大小！", null);
                        result = null;
                        break;
                    }
                    if (setAndCheckStatus("创建文件中...")) {
                        break;
                    }
                    boolean fileCreitial = true;
                    try {
                        createEmptyFile(desFile, total);
                    } catch (IOException e) {
                        fileCreitial = false;
                        setAndCheckStatus("不能创建文件，请检查相应权限以及下载路径");
                        PrintError("不能创建文件，请检查相应权限以及下载路径", e);
                    }
                    if (!fileCreitial) {
                        result = null;
                        break;
                    }
                }

                //--3. starting the task
                if (setAndCheckStatus("开启任务...")) {
                    break;
                }

                // Only TOSTART or STARTED moves to STARTED and stamps lastStarted; a PAUSED record
                // keeps its state and timestamp.
                startAndCount();

                //--4. making parts
                makeParts();

                //--5. create threads to download parts
                if (!startDownloadThread(desFile)) {
                    result = null;
                    break;
                }

                //--6. downloading parts
                if (!inDownloading()) {
                    break;
                }

                //--7. finish and count elapsed time
                finishAndCountTime();

                if (isCancelled()) {
                    setAndCheckStatus("退出下载");
                }
            }
            while (false);

            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            //nothing to do
        }

        @Override
        protected void onPostExecute(DownloadInfo downloadInfo) {
            if (this.isDownloadFinish()) {
                File desFile = new File(filePath);
                if (!desFile.exists()) {
                    mDownloaderControlListener.onDeleteDownload(DownloadInfo.this);
                    return;
                }
                Log.w(TAG, "File " + filePath + " download finished in " + this.getFormattedDuration());
                // The size, duration and speed come from the time that finishAndCountTime already
                // folded into elapsedTime.
                setAndCheckStatus(Formatter.formatFileSize(mContext, total) + " 所用时间: " + this.getFormattedDuration() + " " + this.getFormattedSpeed());
                state = DownloadState.FINISHED;
                mDownloaderControlListener.onDownloadFinishAndSaving(DownloadInfo.this);
            } else {
                Log.w(TAG, "File " + filePath + " download cancelled");
                setAndCheckStatus("中止下载");
                state = DownloadState.STOPPED;
            }

            mDownloaderControlListener.onTaskOver(DownloadInfo.this, false);
        }

        private boolean isDownloadFinish() {
            // Exact equality: a total that differs from the summed part bytes takes the stopped
            // branch of onPostExecute.
            return downloaded == total;
        }

        /**
         * Watches the parts until the download ends.
         *
         * @return false if the task was cancelled while downloading
         */
        private boolean inDownloading() {
            // Returns true when the loop ends because the bytes are complete or the state became
            // FINISHED or STOPPED, and false when a status update finds the task cancelled.
            // Example: with parts at 400, 300 and 200 bytes, downloaded becomes 900.
            while (downloaded < total && state != DownloadState.FINISHED && state != DownloadState.STOPPED) {
                if (state != DownloadState.PAUSED && isInQueue) {
                    int max = 0;
                    // Relies on parts.length == threadsNum, which makeParts guarantees before this
                    // runs.
                    for (int i = 0; i < threadsNum; ++i) {
                        max += parts[i].getDownloaded();
                    }
                    downloaded = max;

                    if (!setAndCheckStatus(Formatter.formatFileSize(mContext, downloaded) + "/" + Formatter.formatFileSize(mContext, total) + " " + this.getFormattedSpeed() + " " + this.getETA())) {
                        // An active, uncancelled poll goes straight to the next iteration with no
                        // delay.
                        continue;
                    }
                } else if (!setAndCheckStatus("下载暂停 " + Formatter.formatFileSize(mContext, downloaded) + "/" + Formatter.formatFileSize(mContext, total))) {
                    // While paused or out of the queue, the task sleeps in 2-second steps until
                    // both conditions clear or the download is stopped or cancelled, then resumes
                    // polling.
                    while ((state == DownloadState.PAUSED || !isInQueue) && state != DownloadState.STOPPED && !isCancelled()) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                        }
                    }
                    continue;
                }
                return false;
            }
            return true;
        }

        private void finishAndCountTime() {
            // Example: lastStarted 10000, now 70000 and elapsedTime 5000 give 65000, and
            // lastStarted resets to 0.
            if (state == DownloadState.STARTED) {
                elapsedTime += System.currentTimeMillis() - lastStarted;
                lastStarted = 0;
                state = DownloadState.FINISHED;
            }
        }

        /**
         * The URL is parsed once and shared by all parts. Each part builds its runnable, and one
         * thread per part is started. Once the URL parses, the result is always true.
         */
        private boolean startDownloadThread(File desFile) {
            URL localURL;
            try {
                localURL = new URL(url);
            } catch (MalformedURLException e1) {
                PrintError("child thread connected failed", e1);
                return false;
            }

            Thread[] tasks = new Thread[threadsNum];

            for (int i = 0; i < threadsNum; ++i) {
                parts[i].createFilePartDownloader(mContext, localURL, desFile);
                Thread downloadThread = new Thread(parts[i].getFilePartDownloader());
                downloadThread.start();
                tasks[i] = downloadThread;
            }

            return true;
        }

        private void startAndCount() {
            if (state == DownloadState.TOSTART || state == DownloadState.STARTED) {
                state = DownloadState.STARTED;
                lastStarted = System.currentTimeMillis();
            }
        }

        /**
         * Asks for the first 128 bytes with a Range header and treats any other reported length as
         * no range support. An IOException only sets a status and leaves the result true.
         */
        private boolean checkWhetherSurpporMultiThread() {
            boolean isSupport = true;
            URL localURL;
            try {
                localURL = new URL(url);
                URLConnection conn = localURL.openConnection();
                conn.setRequestProperty("Range", "bytes=" + 0 + "-" + 127);
                conn.connect();
                int contentLength = conn.getContentLength();
                if (contentLength != 128) {
                    PrintError("服务端不支持加速下载", null);
                    isSupport = false;
                }
            } catch (IOException e) {
                setAndCheckStatus("网络异常");
            }
            return isSupport;
        }

        /**
         * Acts only from STARTED. It pauses every part, and only when the record was queued does
         * it take it out of the queue and notify onPause.
         */
        boolean pauseDownload() {
            boolean result = false;
            if (state == DownloadState.STARTED) {
                if (parts != null) {
                    for (PartInfo info : parts) {
                        if (info != null) {
                            info.pause();
                        }
                    }
                }
                state = DownloadState.PAUSED;
                if (isInQueue) {
                    isInQueue = false;
                    mDownloaderControlListener.onPause(DownloadInfo.this);
                }
                elapsedTime = getTotalTime();
                setAndCheckStatus("暂停...");
                result = true;
            }
            return result;
        }

        /**
         * Acts only from PAUSED. isInQueue is left unchanged, and the wait in inDownloading also
         * needs isInQueue true before polling resumes.
         */
        boolean resumeDownload() {
            boolean result = false;
            if (state == DownloadState.PAUSED) {
                if (parts != null) {
                    for (PartInfo info : parts) {
                        if (info != null) {
                            info.resume();
                        }
                    }
                }
                state = DownloadState.STARTED;
                lastStarted = System.currentTimeMillis();
                setAndCheckStatus("继续下载...");
                mDownloaderControlListener.onResume();
                result = true;
            }
            return result;
        }

        /**
         * getTotalTime runs while the state may still be STARTED, so the open interval is folded
         * in before STOPPED is set. The AsyncTask is not cancelled here; the STOPPED state is what
         * ends the polling loop.
         */
        public void cancelDownloader(boolean notifyParent) {
            if (parts != null) {
                for (PartInfo info : parts) {
                    if (info != null) {
                        info.cancel();
                    }
                }
            }

            // STOPPED below ends any paused wait inside inDownloading.
            DownloadInfo.this.isInQueue = false;
            Log.w(TAG, "File " + filePath + " download cancelled");
            elapsedTime = getTotalTime();
            state = DownloadState.STOPPED;
            setAndCheckStatus("退出");

            if (notifyParent) {
                mDownloaderControlListener.onPause(DownloadInfo.this);
            }
        }

        private String formatDuration(long millisec) {
            // Above 60000 ms the value is shown in minutes (90000 gives 1.5). Exactly 60000 gives
            // 60.0 in seconds.
            if (millisec > 60 * 1000) {
                return String.format("%.1f分钟", millisec / (60.0 * 1000));
            } else {
                return String.format("%.1f秒", millisec / 1000.0);
            }
        }

        private long getTotalTime() {
            long elapsed = elapsedTime;
            if (state == DownloadState.STARTED) {
                elapsed += System.currentTimeMillis() - lastStarted;
            }
            return elapsed;
        }

        /**
         * Gets the total download duration, formatted in seconds or minutes
         */
        public String getFormattedDuration() {
            long elapsed = getTotalTime();
            return formatDuration(elapsed);
        }

        /**
         * Average download speed over the total download time, per second
         */
        public String getFormattedSpeed() {
            long now = System.currentTimeMillis();
            // Returns an empty string when lastStarted is not in the past, including a future
            // timestamp.
            if (lastStarted >= now) {
                return "";
            }
            // Bytes divided by seconds: 2,000,000 bytes over 4000 ms gives 500,000 bytes per
            // second.
            long speed = (long) (downloaded / (getTotalTime() / 1000.0));
            return "@ " + Formatter.formatShortFileSize(mContext, speed) + "/s";
        }

        /**
         * Time remaining, as a string
         */
        public String getETA() {
            // Returns an empty string before any byte arrives, which also keeps the division below
            // off zero.
            if (downloaded == 0) {
                return "";
            }
            // Example: total 1000, downloaded 250 and 10000 ms elapsed give (4-1)*10000 = 30000
            // ms. A negative result is clamped to 0.
            long remaining = (long) (((float) total / downloaded - 1.0f) * getTotalTime());
            if (remaining < 0) {
                remaining = 0;
            }
            return "剩余时间: " + formatDuration(remaining);
        }

        /**
         * Create a file of length {@code total} bytes.
         */
        private void createEmptyFile(File file, long total) throws IOException {
            // Creates missing parent directories; the mkdirs result is not checked, and
            // RandomAccessFile fails if the directory still does not exist.
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }
            RandomAccessFile fos = new RandomAccessFile(file, "rw");
            try {
                // Setting the full length up front lets each part write at its own offset; the
                // file is closed in finally on both paths.
                fos.setLength(total);
            } catch (IOException e) {
                throw e;
            } finally {
                fos.close();
            }
        }

        /**
         * Logs the message at error level and prints the stack trace only when an exception is
         * given.
         */
        void PrintError(String msg, Exception e) {
            Log.e(TAG, msg);
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean downloaderIsInQueue() {
        // Parts call this to find out whether they should keep transferring.
        return isInQueue();
    }

    @Override
    public void downloadedIncreased(int length) {
        // Routes each part's byte report into the synchronized counter.
        this.incrementBytes(length);
    }

    @Override
    public void changeDirty(boolean dirty) {
        this.setDirty(dirty);
    }

}
