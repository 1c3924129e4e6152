/*
 * RelativeLayout that consumes every touch event itself.
 */
package com.nd.k12.app.pocketlearning.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchRelative extends RelativeLayout {
    private Context c;

    public TouchRelative(Context context) {
        super(context);
    }

    public TouchRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
    }

    /**
     * Passes each event to its own onTouchEvent and returns true without calling super, so child
     * views never receive touches.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return true;
    }
}
