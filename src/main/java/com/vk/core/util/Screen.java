/*
 * Converts dp to pixels and reads the screen width from the system display metrics rather than
 * from a context's.
 */
package com.vk.core.util;

import android.content.Context;
import android.content.res.Resources;

public final class Screen {
    public static int dp(int dp) {
        return dp((float) dp);
    }

    public static int dp(float dp) {
        // Rounds to the nearest pixel, so 1.5 dp at density 3 gives 4.5, which rounds to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        // A tablet is any configuration at least 600 dp wide on its smallest side.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
