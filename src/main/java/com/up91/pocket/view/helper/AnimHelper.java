/*
 * Adds a press effect to any view. On each touch-down the view plays the tab_show animation, which
 * is loaded on the first press and restarted on later presses.
 */
package com.up91.pocket.view.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.up91.pocket.R;

public class AnimHelper {

    public static View setViewTouchAnim(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (v.getAnimation() == null) {
                        Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.tab_show);
                        v.setAnimation(anim);
                    } else if (v.getAnimation() != null) {
                        v.getAnimation().start();
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }
        });

        return view;
    }

}
