/*
 * Forwards the text in the "content" extra to the system share chooser each time the activity
 * resumes, then finishes, acting only as a bridge to the chosen app.
 */
package com.up91.pocket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareActivity extends Activity{

    @Override
    protected void onResume() {
        super.onResume();
        String content = getIntent().getStringExtra("content");
        send(content, this);
    }

    public void send(String content, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        // createChooser wraps the intent in a new one, so the NEW_TASK flag is set again on the
        // wrapper.
        intent = Intent.createChooser(intent, "请选择");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        finish();
    }
}
