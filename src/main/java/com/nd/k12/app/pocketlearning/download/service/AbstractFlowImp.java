/*
 * Checks whether one ResourceBean may be downloaded and, if so, queues it with DownloadMgr. excute
 * runs three checks in order and stops at the first that fails: the bean has no task yet, the
 * network and user settings allow it, and there is room for it. Each failing check reports its
 * reason through showTip with a RESULT_ code, which subclasses implement. Over mobile data a large
 * file does not simply fail: isWifiEnable opens a dialog whose buttons can start or queue the
 * download later.
 */
package com.nd.k12.app.pocketlearning.download.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.k12.app.common.util.PreferenceUtil;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.common.util.TelephoneUtil;
import com.up91.pocket.R;

import java.io.File;

/**
 * 下载流程抽象基类<br>
 * <pre>
 * 流程部分,比如:
 * wifi 状态, 存储空间大小, 是文件是否存在等.
 * </pre>
 */
public abstract class AbstractFlowImp implements IDownFlow {
    /* Result code.*/
    public static final int RESULT_DONWLOADING = 3;         ///< 任务正在下载
    public static final int RESULT_WIFI_NOT_START = 4;      ///< 指定此参数不是 wifi 的状态
    public static final int RESULT_SDCARD_NOT_FOUND = 5;    ///< 没有检测到 SDCARD 已安装
    public static final int RESULT_IN_THE_QUEUE = 6;        ///< 任务已经在队列中
    public static final int RESULT_NOT_ENOUGH_SPACE = 7;    ///< 内存不足
    public static final int RESULT_LOAD_CONSUME = -1;


    public static final int RESULT_ADD_QUEUE = 1;
    public static final int RESULT_EXIST = 2;


    /// 空闲空间
    private static final int FREE_SPACE = 20 * 1024 * 1024; ///< 20MB

    /* Members.*/
    protected Context mCtx;

    /**
     * The bean that every check and download in this flow works on; set by the constructor.
     */
    ResourceBean mBean = null;
    File mFile = null;


    /* APIs.*/

    public AbstractFlowImp(Context ctx, ResourceBean bean) {
        mCtx = ctx;
        mBean = bean;
    }


    /**
     * 执行下载操作
     */
    @Override
    public DownloadTask excute(boolean isAddTaskTip) {
        // 是否需要wifi 环境才能下载
        if (!isDownLoading() && isWifiEnable() && isEnoughSpace()) {
            // Only reached when all three checks pass. Otherwise null is returned, and the failing
            // check has already shown its tip or the mobile-data dialog.
            return download(isAddTaskTip);
        }
        return null;
    }


    /**
     * excute does not call this. It shows RESULT_SDCARD_NOT_FOUND and returns false when
     * TelephoneUtil reports no card.
     */
    public boolean isSdcardExist() {
        if (!TelephoneUtil.isSdcardExist()) {
            showTip(RESULT_SDCARD_NOT_FOUND);
            return false;
        }
        return true;
    }


    /**
     * 任务已经在当前的下载队列中
     */
    public boolean isDownLoading() {
        boolean status = false;
        // A bean counts as queued when DownloadMgr finds a task with the same id, version and
        // res_type.
        DownloadTask task = DownloadMgr.findTask(mBean.id, mBean.version, mBean.res_type);
        if (task != null) {
            status = true;
        }
        if (status) {
            showTip(RESULT_IN_THE_QUEUE);
        }
        return status;
    }


    /**
     *
     * @param isAddTaskTip 是否提示任务已加入下载 队列
     */
    public DownloadTask download(boolean isAddTaskTip) {

        DownloadTask task = DownloadMgr.addTask(mBean);
        if (task != null && isAddTaskTip) {
            showTip(RESULT_ADD_QUEUE);
        }
        return task;
    }


    /**
     * 是否在 wifi 环境下下载
     */
    public boolean isWifiEnable() {
        boolean status = false;

        // File size only matters off Wi-Fi; on Wi-Fi this returns true at once.
        if (!TelephoneUtil.isWifiEnable(mCtx)) {                                                        // 如果没有开启wifi
            boolean isNotify = PreferenceUtil.getBoolean(mCtx, "NOTIFY_LARGE_WITHOUT_WIFI", PreferenceUtil.DEFAULT_NOTIFY_LARGE_FILE_WITHOUT_WIFI);
            float maxByteSize = PreferenceUtil.getFloat(mCtx, "GPRS_DOWNLOAD_MAXSIZE", PreferenceUtil.DEFAULT_GPRS_DOWNLOAD_MAXSIZE);
            long size = StringUtil.parseKbOrMbToLong(mBean.size);

            // The stored limit is scaled by 1024*1024 before comparing with the parsed size. A
            // limit of 10 gives 10485760, so a file parsing to that many or more opens the dialog.
            // With the notify setting off, any size passes.
            if ((maxByteSize * 1024 * 1024) <= size && isNotify) {                              // 如果文件数据大于配置大小
                String content = String.format(mCtx.getResources().getString(R.string.download_tip_title), mBean.name);
                showLargeFileInGPRSDialog(mCtx, content);
                // Returns false so excute does not queue the file now; the dialog's buttons decide
                // instead.
                return status;
            }
        }

        status = true;
        return status;
    }


    /**
     * 空间足够的
     */
    public boolean isEnoughSpace() {
        boolean status = true;

        long size = StringUtil.parseKbOrMbToLong(mBean.size);
        // Uses external storage when a card is present and internal storage otherwise, without
        // showing the missing-card tip.
        if (TelephoneUtil.isSdcardExist()) {                                                            // 检测内存
            long availalbe = TelephoneUtil.getAvailableExternalMemorySize();
            // Requires more than the file size plus the 20 MB reserve. A file parsing to 5242880
            // bytes needs over 26214400 bytes free, and exactly that amount fails.
            if (availalbe <= (size + FREE_SPACE)) {
                status = false;
                showTip(RESULT_NOT_ENOUGH_SPACE);
            }
        } else {
            long availalbe = TelephoneUtil.getAvailableInternalMemorySize();
            if (availalbe <= (size + FREE_SPACE)) {
                status = false;
                showTip(RESULT_NOT_ENOUGH_SPACE);
            }
        }
        return status;
    }


    /**
     * 搜索对应文件是否存在
     */
    File serachFile() {
        // Returns the file at the bean's path, or null when nothing exists there.
        File tmp = new File(mBean.path);
        if (!tmp.exists()) {
            tmp = null;
        }
        return tmp;
    }


    /**
     * 在 2g, 3g 环境下,提示移动网络下载
     *
     * @param ctx
     * @param content
     */
    public void showLargeFileInGPRSDialog(Context ctx, String content) {
        AlertDialog dlg = new AlertDialog.Builder(mCtx)
                .setTitle(R.string.common_prompt)
                .setMessage(content)
                .setPositiveButton(R.string.download_tip_download, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive button: queues the file and shows the added-to-queue tip.
                        download(true);     // 开始下载
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.download_tip_add_que, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Neutral button: queues the task without a tip and stops it at once, so
                        // it waits in the queue. The negative button only closes the dialog.
                        DownloadTask task = download(false);    // 加入队列
                        if (task != null) task.stop();  // 暂停
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dlg.show();
    }


    /**
     * @param tipType 提示类型, 即 RESULT_* 结果码
     */
    public abstract void showTip(int tipType);




}
