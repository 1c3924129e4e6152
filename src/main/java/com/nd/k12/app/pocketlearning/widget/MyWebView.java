package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the HTML of a message or a promotion: the title as a heading above the content.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content is HTML; title is plain text and is escaped.
	 */
	public void initWebViews(String content, String title) {
		// Scripts in the message html do not run.
		getSettings().setJavaScriptEnabled(false);
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"utf-8\"/>")
				.append("<meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
		if (!TextUtils.isEmpty(title)) {
			// Only the title is escaped; content goes in as is, so its markup renders.
			html.append("<h3 style=\"text-align:center\">").append(TextUtils.htmlEncode(title)).append("</h3>");
		}
		html.append(content).append("</body></html>");
		// A null base URL gives about:blank as the base, so relative links in content do not
		// resolve.
		loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	}
}
