/*
 * Configures the header bar shared by activity layouts: a title text plus left and right buttons,
 * found by fixed ids. initHeader sets the title, then hides, restyles or wires the buttons
 * according to the chosen Style. In every style the left button logs an analytics event and
 * finishes the activity. The activity must already have set a content view that holds
 * header_title_tv, right_btn and left_btn, or findViewById returns null and the first call on that
 * view throws.
 */
package com.up91.pocket.view.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.up91.pocket.R;
import com.nd.k12.app.pocketlearning.view.activity.main.MainActivity;

public class ActivityHelper {
    public enum Style {
        ONLY_TITLE,
        BACK_TITLE,
        BACK_TITLE_HOME,
        BACK_TITLE_BUTTON,
        TITLE_BUTTON
    }

    public static void initHeader(Style style, final Activity activity, int titleResId) {
        // The activity's simple class name is the event label, so each logged button press records
        // which screen it came from.
        final String umengLabel = activity.getClass().getSimpleName();
        TextView tvTitle = (TextView) activity.findViewById(R.id.header_title_tv);
        Button btnR = (Button) activity.findViewById(R.id.right_btn);
        Button btnL = (Button) activity.findViewById(R.id.left_btn);

        tvTitle.setText(titleResId);
        switch (style) {
            case ONLY_TITLE:
                btnR.setVisibility(View.GONE);
                btnL.setVisibility(View.GONE);
                break;
            case BACK_TITLE:
                btnR.setVisibility(View.GONE);
                break;
            case TITLE_BUTTON:
                btnL.setVisibility(View.GONE);
                break;
            case BACK_TITLE_HOME:
                btnR.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activity, "H002", umengLabel);
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //如果我们将Intent设置为该标志，而栈中存在该指向的Activity实例，则该Activity将会移动到栈顶。
                        activity.startActivity(intent);
                        // Finishing here removes the current activity even when MainActivity is
                        // not below it in the task.
                        activity.finish();
                    }
                });
                break;
            case BACK_TITLE_BUTTON:
                // Only the look is set here; the right button's click listener is left for the
                // calling activity to attach.
                btnR.setBackgroundResource(R.drawable.btn_header_selector);
                break;
        }

        // This listener is installed for every style, including ONLY_TITLE and TITLE_BUTTON, where
        // the left button is hidden and can't be tapped.
        btnL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "H001", umengLabel);
                activity.finish();
            }
        });
        // Selecting the title is what lets a marquee ellipsize scroll a long title; it has no
        // visible effect unless the layout turns marquee on.
        tvTitle.setSelected(true);
    }
}
