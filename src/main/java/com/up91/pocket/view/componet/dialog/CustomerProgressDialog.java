/*
 * Builds a themed progress dialog that shows a looping frame animation next to a text message, and
 * keeps that animation in step with window focus. Builder.create inflates the progress layout and
 * fills in the text. It then sets the animation drawable as the image background and stores it in
 * the dialog's animProgress field. The dialog restarts or stops that drawable whenever its window
 * gains or loses focus. A dialog made with the constructor alone has no drawable for the focus
 * handler to drive.
 */
package com.up91.pocket.view.componet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up91.pocket.R;

import java.util.Vector;

public class CustomerProgressDialog extends Dialog {

    /**
     * Set only by Builder.create; otherwise it stays null, and the focus handler then skips all
     * animation work.
     */
    AnimationDrawable animProgress;

    public CustomerProgressDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (animProgress != null) {
            // Stop comes before start because start on an AnimationDrawable that is already
            // running does nothing, so the pair restarts the frames each time focus returns.
            if (hasFocus) {
                animProgress.stop();
                animProgress.start();
            } else {
                animProgress.stop();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public static class Builder {
        private Context context;
        private Vector<Button> buttons = new Vector<Button>();
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示内容
         *
         * @param content
         * @return
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public CustomerProgressDialog create() {
            return create(R.style.Dialog);
        }

        public CustomerProgressDialog create(int theme) {
            final CustomerProgressDialog dialog = new CustomerProgressDialog(context);
            int iDialogBodyId = R.id.progress_dialog_body;
            int iDialogContent = R.id.progress_dialog_content;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 0, 5, 0);

            dialog.setContentView(R.layout.progress_dialog);
            LinearLayout bodyLayout = (LinearLayout) dialog.findViewById(iDialogBodyId);
            TextView tvContent = (TextView) dialog.findViewById(iDialogContent);
            tvContent.setText(content);
            ImageView iv = (ImageView) dialog.findViewById(R.id.progress_dialog_progress);
            // The background resource must be an animation list, or the cast to AnimationDrawable
            // on the next line fails.
            iv.setBackgroundResource(R.anim.progress_frame);
            dialog.animProgress = (AnimationDrawable) iv.getBackground();
            // Looping keeps the frames cycling until losing window focus stops them.
            dialog.animProgress.setOneShot(false);
            bodyLayout.setGravity(Gravity.CENTER);
            return dialog;
        }
    }
}
