/*
 * Base fragment that turns error callback events into toasts and shows toasts only while attached
 * to a live activity.
 */
package com.nd.k12.app.common.app;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.nd.pad.common.base.event.CallbackEvent;
import com.nd.smartcan.frame.view.SmartCanFragment;

/**
 * 整个框架中Fragment的父类
 *
 */
public abstract class BaseFragment extends SmartCanFragment {

    @SuppressLint("ShowToast")
    public boolean handleCallbackEvent(CallbackEvent<?> event) {
        boolean handle = false;

        if (getActivity() != null) {
            // Returns true only when an error was toasted; a detached fragment or a non-error
            // event leaves handling to the caller.
            if (event.isError()) {
				Toast.makeText(getActivity(), event.getMessage(), 2000).show();
                handle = true;
            }
        }

        return handle;
    }

    public void showToast(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
