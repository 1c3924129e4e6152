/*
 * Renders an HTML string into a TextView through Html.fromHtml, with a URLImageParser as the image
 * getter and no tag handler.
 */
package com.up91.pocket.html;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class HtmlTextHelper {


    /**
     * 显示带图HTML文本
     */
    @SuppressWarnings("deprecation")
    public static void setHtmlText(TextView tv, String html,Context context){
        // Lifting the maximum width and height first means no earlier limit caps the rendered text
        // and images.
        tv.setMaxWidth(Integer.MAX_VALUE);
        tv.setMaxHeight(Integer.MAX_VALUE);
        URLImageParser p = new URLImageParser(tv, context);
        Spanned htmlSpan = Html.fromHtml(html, p, null);
        tv.setText(htmlSpan);

    }

}
