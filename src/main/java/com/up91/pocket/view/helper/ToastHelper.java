/*
 * Shows short or long toasts through one shared Toast object, so a new message replaces the text
 * of the one on screen instead of queueing another toast. prepare creates that Toast lazily on the
 * first call, with whatever context is passed then. The int overloads look up a string resource
 * and pass it to the String versions, and clear cancels whatever is showing.
 */
package com.up91.pocket.view.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Shared by every call and built from the first context given; it is kept for the life of the
     * class.
     */
    private static Toast toast;

    public static void displayToast(Context context, String str) {
        prepare(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(str);
        toast.show();
    }

    public static void displayToastLong(Context context, String str) {
        prepare(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(str);
        toast.show();
    }

    public static void displayToast(Context context, int resourceId) {
        String str = context.getResources().getString(resourceId);
        displayToast(context, str);
    }

    public static void displayToastLong(Context context, int resourceId) {
        String str = context.getResources().getString(resourceId);
        displayToastLong(context, str);
    }

    private static void prepare(Context context) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
    }

    public static void clear() {
        if (toast != null) {
            // The Toast object is kept after cancel, so later calls reuse it.
            toast.cancel();
        }
    }
}
