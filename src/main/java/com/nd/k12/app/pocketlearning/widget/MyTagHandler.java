/*
 * Makes images in Html-rendered text clickable and opens the tapped image in the reader. handleTag
 * attaches a clickable span over the image character just added to the output. On click, the span
 * maps the image URL to the same local cache path that the image getter writes, loads the bitmap
 * from disk and posts it to the ReaderActivity's handler.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.nd.k12.app.common.app.BaseActivity;
import com.nd.k12.app.common.util.BitmapUtil;
import com.nd.k12.app.pocketlearning.Constant;
import com.nd.k12.app.pocketlearning.view.activity.reader.ReaderActivity;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
    private BaseActivity context;

    public MyTagHandler(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // The opening flag is not checked, so this runs on each call that reports the tag, adding
        // a span each time.
        if (tag.toLowerCase().equals("img")) {
            int len = output.length();
            // Expects an ImageSpan on the last character of the output; if none is there,
            // images[0] throws.
            ImageSpan[] images = output.getSpans(len - 1, len,
                    ImageSpan.class);
            String imgURL = images[0].getSource();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the click area to that one character even if text is
            // later inserted next to it.
            output.setSpan(new ImageClick(context, imgURL), len - 1, len,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }


    private class ImageClick extends ClickableSpan {
        private Context context;
        private String url;

        public ImageClick(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {

            // Same URL-to-path mapping as MyImageGetter.getDrawable: ".../123/pic.png" becomes
            // BOOK_PATH/123/images/pic.png, so the click reads the file the getter cached.
            String temp = url;
            int pos = temp.lastIndexOf(".");
            String lastprefix = temp.substring(pos + 1);
            int posx = temp.lastIndexOf("/");
            String imageName = temp.substring(posx + 1, pos);
            temp = temp.substring(0, posx);
            pos = temp.lastIndexOf("/");
            String bookid = temp.substring(pos + 1, posx);
            temp = temp.substring(0, pos);
            posx = temp.lastIndexOf("/");
            temp.substring(posx + 1, pos);
            temp.substring(0, posx);

            String sdcardPath = Constant.BOOK_PATH;
            String savePath = sdcardPath
                    .concat("/")
                    .concat(bookid)
                    .concat("/images/")
                    .concat(imageName)
                    .concat(".")
                    .concat(lastprefix);

            Bitmap drawable = BitmapUtil.getBitmapFromDisk(savePath);
            // The context must be a ReaderActivity, or this cast fails; the bitmap is sent with
            // what set to 1001 through that activity's handler.
            ReaderActivity activity = (ReaderActivity) this.context;
            Message msg = new Message();
            msg.obj = drawable;
            msg.what = 1001;
            activity.mHandler.sendMessage(msg);
        }
    }
}
