package com.vk.metrics.eventtracking

import android.util.Log

/** The app's analytics front: hands each event to the log. */
object VkTracker {
    fun track(event: Event) {
        // Only the event's name reaches the log, at info level.
        Log.i("VkTracker", event.name)
    }
}
