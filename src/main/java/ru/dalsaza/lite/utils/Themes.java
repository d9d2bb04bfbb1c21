/*
 * Sets a window's navigation bar color; Window.setNavigationBarColor needs API 21.
 */
package ru.dalsaza.lite.utils;

import android.view.Window;

public final class Themes {
    public static void setNavbarColor(Window window, int color) {
        window.setNavigationBarColor(color);
    }
}
