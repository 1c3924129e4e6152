/*
 * Static registry of live BaseActivity instances, fed by their create and destroy callbacks. It is
 * used to finish one screen by class simple name, or all screens at once.
 */
package com.nd.k12.app.common.app;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseActivityUtil {
    private static final ArrayList<BaseActivity> activitys = new ArrayList<BaseActivity>();

    public static void addActivity(BaseActivity baseActivity) {
        activitys.add(baseActivity);
    }

    public static void removeActivity(BaseActivity baseActivity) {
        activitys.remove(baseActivity);
    }

    public static void removeActivity(Class<?> clazz) {
        String simpleName = clazz.getSimpleName();
        removeActivity(simpleName);
    }

    /**
     * Matches on simple name only and stops at the first hit, so with two instances of one class
     * only the earlier-added one is finished and removed.
     */
    public static void removeActivity(String baseActivity) {
        for (int x = 0; x < activitys.size(); x++) {
            BaseActivity activity = activitys.get(x);
            String clsName = activity.getClass().getSimpleName();
            if (baseActivity.equals(clsName)) {
                activity.finish();
                activitys.remove(activity);
                break;
            }
        }
    }

    public static ArrayList<BaseActivity> getActivity() {
        // Returns the registry list itself, not a copy.
        return activitys;
    }
    
    private static final Object lock = new Object();

    /**
     * Finishes each screen in insertion order and empties the list through the iterator.
     */
    public static void removeAllActivities() {
        synchronized (lock) {
            final Iterator<BaseActivity> iter = activitys.iterator();
            while (iter.hasNext()) {
                iter.next().finish();
                iter.remove();
            }
        }
    }
}
