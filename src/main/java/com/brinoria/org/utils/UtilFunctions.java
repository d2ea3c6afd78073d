/*
 * Answers whether a service is running by scanning the ActivityManager's list of running services
 * for the given class name.
 */
package com.brinoria.org.utils;

import android.app.ActivityManager;
import android.content.Context;

public class UtilFunctions {

    /**
     * Whether the ActivityManager lists a running service of that class name.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on the list; from Android 8, it holds only the caller's
        // own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
