/*
 * Kotlin shorthand for setting a view's background from a theme attribute.
 */
package com.vk.extensions

import android.view.View
import com.vk.core.ui.themes.VKThemeHelper

fun View.applyBackgroundAttr(attr: Int) = VKThemeHelper.setBackgroundAttr(this, attr)
