package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind this context, unwrapping context wrappers, or null. */
fun findActivity(context: Context?): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> findActivity(context.baseContext)
    else -> null
}

/**
 * Same as findActivity. Returns null when no Activity is wrapped, as with the application context.
 */
fun Context.toActivitySafe(): Activity? = findActivity(this)
