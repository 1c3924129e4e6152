/*
 * Shows the update prompt as an activity that hosts a non-cancelable AlertDialog, built from the
 * extras SoftUpdateTask puts in its intent. The update button starts WaitForDownloadDialog with
 * the package URL, the version and a derived apk file name, then closes this activity. The cancel
 * button is added only when installAtOnce is false, so a forced update offers only the update
 * button. On creation the activity also removes the update notification and hides the soft
 * keyboard.
 */
package com.nd.k12.app.pocketlearning.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.nd.k12.app.common.util.InputMethodUtil;
import com.nd.k12.app.pocketlearning.PocketLearningApp;
import com.up91.pocket.R;

public class SoftUpdateDialog extends Activity {
    private Context mContext;
    private String soft_url=null;
    private String newVer;

    private boolean installAtOnce=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getParent();
        String updateInfo="";
        Bundle b=getIntent().getExtras();
        // The other extras are read only when soft_url is present; without it the message stays
        // empty and soft_url and newVer stay null.
        if (b!=null&&b.containsKey("soft_url")){
            newVer=b.getString("new_version");
            updateInfo=b.getString("updateInfo").trim();
            soft_url=b.getString("soft_url");
            installAtOnce=b.getBoolean("installAtOnce");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(updateInfo)
                .setTitle(R.string.app_name)
                .setPositiveButton(
                        R.string.update,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // For example, newVer "2.1" gives pocketlearning_2.1.apk, which is
                                // passed on as NAME.
                                String fileName = "pocketlearning_" + newVer
                                        + ".apk";
                                Intent intent = new Intent(getApplicationContext(), WaitForDownloadDialog.class);
                                intent.putExtra("URL", soft_url);
                                intent.putExtra("new_version", newVer);
                                intent.putExtra("NAME", fileName);
                                startActivity(intent);

                                // This prompt is finished once the download activity starts, so it
                                // does not remain underneath.
                                SoftUpdateDialog.this.finish();
                            }

                        }).setCancelable(false);
        if (!installAtOnce) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SoftUpdateDialog.this.finish();
                }
            });
        }

        final AlertDialog dialog = builder.create();

        dialog.show();

        // The message view is looked up after show, once the dialog's views exist, and made
        // scrollable so that long update text fits inside the dialog.
        TextView view = (TextView) dialog.getWindow().getDecorView().findViewById(android.R.id.message);
        if (null != view) {
            view.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // This is the same id, R.string.app_name, that SoftUpdateTask.showNotification posts
        // under, so opening the prompt from that notification clears it.
        mNotificationManager.cancel(R.string.app_name);
        // InputMethodManager 隐藏虚拟键盘
        InputMethodUtil.createHideInputMethod(this);
    }

    public void showDownloadFailTip(){
        PocketLearningApp.showToast(R.string.cant_connect);
    }

}
