package me.grishka.appkit.utils;

import com.vk.core.util.Screen;

/** Stands in for the AppKit fork's view utilities: dp to pixels. */
public final class V {
    public static int dp(float dp) {
        return Screen.dp(dp);
    }
}
