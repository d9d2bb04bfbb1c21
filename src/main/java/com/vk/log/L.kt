/*
 * Logs an error with its throwable to the Android log under the tag L.
 */
package com.vk.log

import android.util.Log

object L {
    fun error(msg: String, e: Throwable) {
        Log.e("L", msg, e)
    }
}
