/*
 * Sends one named analytics event when the long-tap sticker preview is released.
 */
package com.vk.stickers

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

object StickersTracker {
    fun trackRelease() = VkTracker.track(Event.builder().setName("UI.STICKERS.LONG_TAP_PREVIEW_RELEASE").build())
}
