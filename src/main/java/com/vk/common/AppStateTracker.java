package com.vk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Remembers the activity that is resumed now. */
public final class AppStateTracker implements Application.ActivityLifecycleCallbacks {
    private static Activity resumed;

    public static Activity currentActivity() {
        return resumed;
    }

    @Override public void onActivityResumed(Activity activity) { resumed = activity; }
    @Override public void onActivityPaused(Activity activity) { if (resumed == activity) resumed = null; }
    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
