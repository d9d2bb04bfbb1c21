/*
 * Turns a fragment class and its args into an intent for a host activity, then starts it. The host
 * is FragmentHostActivity unless activity is reassigned.
 */
package com.vk.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Opens a fragment in its host activity. */
public class Navigator {
    public final Class<?> fragment;
    public final Bundle args;
    /**
     * Public and mutable, so a caller can route the same fragment to another host before calling
     * intent or open.
     */
    public Class<? extends Activity> activity = FragmentHostActivity.class;

    public Navigator(Class<?> fragment, Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    public Intent intent(Context context) {
        Intent intent = new Intent(context, activity)
                .putExtra(FragmentHostActivity.FRAGMENT, fragment.getName())
                .putExtra(FragmentHostActivity.ARGS, args);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void open(Context context) {
        context.startActivity(intent(context));
    }
}
