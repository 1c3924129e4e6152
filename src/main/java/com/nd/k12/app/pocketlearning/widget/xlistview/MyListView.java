/*
 * Decides for each gesture whether the list or its children handle a drag, using the first move
 * whose axis difference exceeds 10 pixels.
 */
package com.nd.k12.app.pocketlearning.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ListView that only keeps intercepting a drag once it is mainly vertical;
 * mainly horizontal drags are left to the children.
 */
public class MyListView extends XListView {
    private float mLastMotionX = 0f;
    private float mLastMotionY = 0f;
    /**
     * isDispatched stays true until a move settles the direction; isMyEvent then records whether
     * the list owns the gesture.
     */
    private boolean isMyEvent , isDispatched = true;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMyEvent = false;
                mLastMotionY = event.getY();
                mLastMotionX = event.getX();
                isDispatched = true;
                flag=super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if(isDispatched) {
                    float x = event.getX();
                    float y = event.getY();
                    float deltaX = x - mLastMotionX;
                    float deltaY = y - mLastMotionY;
                    deltaX = deltaX > 0 ? deltaX : -deltaX;
                    deltaY = deltaY > 0 ? deltaY : -deltaY;
                    // Example: down at (100,100) then a move to (105,120) gives 20-5=15>10, so the
                    // list intercepts. A move to (130,104) gives 30-4=26 horizontally. Differences
                    // within 10 leave the gesture undecided.
                    if(deltaY - deltaX > 10) {
                        isMyEvent = true;
                        isDispatched = false;
                    }
                    else if(deltaX - deltaY > 10)
                    {
                        isMyEvent = false;
                        isDispatched = false;
                        flag = false;
                    }
                }
            // ACTION_MOVE falls through to here, so every move returns isMyEvent, which also
            // covers the flag=false branch above.
            default:
                flag =   isMyEvent ? true : false;
                break;
        }
        return flag;
    };
}
