/*
 * Runs the app package download behind a non-cancelable dialog that shows the name, status, a
 * progress bar and the sizes. onCreate reads the URL, version and file name passed by
 * SoftUpdateDialog, fills the views, starts the download through AppStateBusiness and listens to
 * the task. Progress events refresh the bar and sizes, state events update the status text, and a
 * finished download launches the package installer and closes the activity. The cancel button and
 * the back key both delete the task before closing.
 */
package com.nd.k12.app.pocketlearning.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.k12.app.common.util.ApkHp;
import com.nd.k12.app.common.util.InputMethodUtil;
import com.nd.k12.app.common.util.StringUtil;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.nd.k12.app.pocketlearning.download.service.AppStateBusiness;
import com.nd.k12.app.pocketlearning.download.service.DownloadMgr;
import com.nd.k12.app.pocketlearning.download.service.DownloadTask;
import com.nd.k12.app.pocketlearning.download.service.DownloadTaskListener;
import com.nd.k12.app.pocketlearning.download.service.DownloadUtility;
import com.nd.k12.app.pocketlearning.download.service.ResourceBean;
import com.up91.pocket.R;

public class WaitForDownloadDialog extends Activity {
    private AlertDialog.Builder builder;
    private Dialog dialog;
    private View contentView;
    private String url = null;
    private String name = null;
    private String versionName = null;
    private TextView nameView = null;
    private TextView statusView = null;
    private ProgressBar bar = null;
    private TextView progressTextView = null;
    private TextView tipView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new AlertDialog.Builder(this);
        contentView = View.inflate(this, R.layout.dialog_waiting_download, null);
        builder.setTitle(R.string.app_name);
        url = getIntent().getStringExtra("URL");
        versionName = getIntent().getStringExtra("new_version");
        name = getIntent().getStringExtra("NAME");

        // initView runs first so that the view fields are set before any listener callback writes
        // to them.
        initView();

        // The download is keyed by the id "-999" and versionName, and onKeyDown looks the task up
        // with the same pair.
        ResourceBean msg = new ResourceBean("-999", name, versionName, null,
                url, 0);
        final DownloadTask task = AppStateBusiness.download(this, msg, false);
        if (task != null) {
            task.addDownloadListener(new DownloadTaskListener(task) {

                @Override
                public void onProgressChange(int percent, long downloadSize) {
                    WaitForDownloadDialog.this.updateProgress(task);

                }

                @Override
                public void onStateChange(int state) {
                    // 下载完成
                    if (state == DownloadTask.STATE_FINISHED) {
                        // When the state is finished, the installer starts with the downloaded
                        // file's path and the application context, which outlives this activity.
                        ApkHp.installApk(task.getPath(),
                                PocketLearningApp.getAppContext());
                        WaitForDownloadDialog.this.finish();
                    }
                    WaitForDownloadDialog.this.updateState(task);
                }
            }, this);

        } else {
            finish();
        }

        builder.setPositiveButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling removes the download task through DownloadMgr before the
                        // activity closes.
                        DownloadMgr.deleteTask(task);
                        finish();
                    }
                });

        // Non-cancelable, so touching outside the dialog or pressing back on it does not dismiss
        // it during the download.
        builder.setCancelable(false);
        builder.setView(contentView);
        dialog = builder.create();
        dialog.show();
        // InputMethodManager 隐藏虚拟键盘
        InputMethodUtil.createHideInputMethod(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean is = false;
        // Only the first down event of the back key is handled, because the repeat-count check
        // ignores auto-repeats; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // onCreate keeps the task only as a local, so it is found again through DownloadMgr
            // with the same id and versionName.
            DownloadTask task = DownloadMgr.findTask("-999",
                    versionName, 0);
            if (task != null) {
                DownloadMgr.deleteTask(task);
            }
            dialog.dismiss();
            finish();
            is = true;
        }
        return is;
    }

    /**
     * 查找视图
     */
    private void initView() {

        nameView = (TextView) contentView.findViewById(R.id.download_name);
        nameView.setSingleLine();
        nameView.setText(name);

        statusView = (TextView) contentView.findViewById(R.id.download_status);
        statusView.setTextColor(Color.RED);

        bar =  (ProgressBar) contentView.findViewById(R.id.download_progress_bar);
        bar.setProgress(0);
        tipView = (TextView) contentView.findViewById(R.id.download_tip);
        progressTextView = (TextView) contentView.findViewById(R.id.download_progress_text);
        // The size text starts at zero of zero until the first progress event.
        progressTextView.setText(StringUtil.parseLongToKbOrMb(0L, 0) + " / " + StringUtil.parseLongToKbOrMb(0L, 0));
    }

    /**
     * Called on each progress event: the bar takes the task's percent, and the text shows loaded
     * size over total size, each formatted by Formatter.formatFileSize.
     */
    private void updateProgress(DownloadTask task){
        bar.setProgress(task.getPercent());
        String loadSize = Formatter.formatFileSize(this, task.getLoadSize());
        String size = Formatter.formatFileSize(this, task.getSize());
        String str = loadSize + "/" + size;
        progressTextView.setText(str);
    }

    /**
     * Network and file errors show the paused status and put the state description in the tip. A
     * finished state shows its description and closes the activity. Any other state shows its
     * description as the status and clears the tip.
     */
    private void updateState(DownloadTask task) {
        switch (task.getState()) {
            case DownloadTask.STATE_NET_ERROR:
            case DownloadTask.STATE_FILE_ERROR:
                statusView.setText(getString(R.string.download_status_pause));
                tipView.setText(DownloadUtility.getStateInfo(task.getState()));
                break;
            case DownloadTask.STATE_FINISHED:
                tipView.setText(DownloadUtility.getStateInfo(task.getState()));
                finish();
                break;
            default:
                statusView.setText(DownloadUtility.getStateInfo(task.getState()));
                tipView.setText("");
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
