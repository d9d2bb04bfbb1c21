package com.dalsaza.lite;

import android.os.Handler;
import android.os.Looper;

public final class ViewUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable r, long ms) {
        HANDLER.postDelayed(r, ms);
    }
}
