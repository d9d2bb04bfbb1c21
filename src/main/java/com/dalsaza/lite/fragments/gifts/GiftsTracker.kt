package com.dalsaza.lite.fragments.gifts

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/** The gift catalog's analytics events. */
object GiftsTracker {
    fun trackOpen(ref: String?) = track("gifts_open ref=$ref")

    fun trackSearch() = track("gifts_search")

    fun trackGiftClick(giftId: Int, searching: Boolean) = track("gifts_click id=$giftId search=$searching")

    private fun track(name: String) = VkTracker.track(Event.builder().setName(name).build())
}
