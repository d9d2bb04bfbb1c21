/*
 * A static context that the theme and toast helpers read; set it before they run.
 */
package com.vk.core.util;

import android.content.Context;

public final class AppContextHolder {
    public static Context context;
}
