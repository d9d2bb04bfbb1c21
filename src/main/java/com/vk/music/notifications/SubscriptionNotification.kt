/*
 * Shared helpers that post notifications on the "music" channel. The subscription notice uses them
 * with the fixed id 1.
 */
package com.vk.music.notifications

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.vk.pushes.NotificationChannelsController

const val MUSIC_CHANNEL = "music"

fun notificationManager(ctx: Context) = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/** Posts a notification on the music channel. */
fun postMusicNotification(ctx: Context, id: Int, title: String, text: String?) {
    // The channel is registered before every post. NotificationChannelsController returns early
    // when the name is unchanged.
    NotificationChannelsController.createChannel(ctx, MUSIC_CHANNEL, "Music")
    // Posting again with the same id replaces the earlier notification instead of adding a second
    // one.
    notificationManager(ctx).notify(id, NotificationCompat.Builder(ctx, MUSIC_CHANNEL)
        .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(title).setContentText(text).build())
}

class SubscriptionNotification(ctx: Context, private val content: Content) {
    data class Content(val title: String, val message: String)

    /**
     * Because the id is fixed at 1, each show replaces the previous subscription notification.
     */
    fun show(ctx: Context) = postMusicNotification(ctx, 1, content.title, content.message)
}
