/*
 * Builds a simple dialog with a title and a body from a fixed layout, which a tap outside it can
 * dismiss. The Builder collects the title and content strings. create inflates the layout into a
 * new dialog, fills both text views and returns the dialog without showing it, so callers call
 * show themselves.
 */
package com.up91.pocket.view.componet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.up91.pocket.R;

@Deprecated
public class MessageDialog extends Dialog {

    AnimationDrawable animProgress;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialog(Context context) {
        super(context, R.style.messageDialog);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Title内容
         *
         * @param title
         * @return
         */
        public Builder setTtitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置正文内容
         *
         * @param content
         * @return
         */
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public MessageDialog create() {
            return create(R.style.messageDialog);
        }

        public MessageDialog create(int theme) {
            final MessageDialog dialog = new MessageDialog(context);

            dialog.setContentView(R.layout.message_dialog);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.message_dialog_title);
            TextView tvContent = (TextView) dialog.findViewById(R.id.message_dialog_content);
            // A title or content that was never set is null here, and TextView shows null as empty
            // text.
            tvTitle.setText(title);
            tvContent.setText(content);

            // This adds tapping outside the dialog as a way to cancel it, on top of the back key.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
