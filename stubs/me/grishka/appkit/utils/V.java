package me.grishka.appkit.utils;

import android.content.res.Resources;

/** Stands in for the AppKit fork's view utilities: dp to pixels. */
public final class V {
    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
