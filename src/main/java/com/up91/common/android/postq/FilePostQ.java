/*
 * Keeps pending tasks as files in one directory. post makes the directory and hands the task to
 * the subclass's saveTask; loop lists the directory, rebuilds each file with genTask, runs doTask
 * and deletes the file when it succeeds, leaving null or failed ones for the next loop.
 */
package com.up91.common.android.postq;

import com.up91.common.android.App;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public abstract class FilePostQ<T extends Task> {
    /**
     * Evaluated at class load, so the application object must already exist; a subclass FooQ using
     * the no-argument constructor gets "<filesDir>/PostQueue/FooQ".
     */
    private static final String DEFAULT_PATH = App.getApplication().getFilesDir().getPath() + File.separator + "PostQueue" + File.separator;
    private String mPath;

    protected FilePostQ() {
        mPath = DEFAULT_PATH + this.getClass().getSimpleName();
    }

    protected FilePostQ(String path) {
        this(path, false);
    }

    protected FilePostQ(String path, boolean afterBasePath) {
        mPath = (afterBasePath ? DEFAULT_PATH : "") + path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * 暂不提供自动循环，如果需要，自行调用
     */
    public void loop() {
        File[] files = onPrepare();
        if (files != null) {
            for (File file : files) {
                T task = genTask(file);
                if (task != null && task.doTask()) {
                    //任务完成后删除file文件
                    file.delete();
                }
            }
        }
    }

    public boolean post(T task) {
        return post(task, mPath);
    }

    public final boolean post(T task, String path) {
        try {
            // Only ensures this directory exists; saveTask is given just the task, so where the
            // file lands is up to the subclass.
            FileUtils.forceMkdir(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return saveTask(task);
    }

    /**
     * 用于扩展，返回待处理的任务文件
     */
    protected File[] onPrepare() {
        File tasks = new File(mPath);
        // listFiles returns null when the directory is missing, which loop treats as no work.
        return tasks.listFiles();
    }

    public int size() {
        File tasks = new File(mPath);
        if (!tasks.exists()) return 0;
        return tasks.list().length;
    }

    protected abstract T genTask(File file);
    protected abstract boolean saveTask(T  task);
}
