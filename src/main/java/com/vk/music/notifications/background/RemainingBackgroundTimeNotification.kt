/*
 * Posts a title-only music notification with the fixed id 2, so each show replaces the previous
 * one.
 */
package com.vk.music.notifications.background

import android.content.Context
import com.vk.music.notifications.postMusicNotification

class RemainingBackgroundTimeNotification(ctx: Context, private val content: Content) {
    data class Content(val title: String)

    fun show(ctx: Context) = postMusicNotification(ctx, 2, content.title, null)
}
