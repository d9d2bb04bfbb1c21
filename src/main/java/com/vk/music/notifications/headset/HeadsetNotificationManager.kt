/*
 * Mirrors the player's current track in a music notification with id 3. update posts the title and
 * artist; it cancels the notification instead when no track is set.
 */
package com.vk.music.notifications.headset

import com.vk.core.util.AppContextHolder
import com.vk.music.common.Music
import com.vk.music.notifications.notificationManager
import com.vk.music.notifications.postMusicNotification

/** The headset notification: the current track, or none. */
object HeadsetNotificationManager {
    private const val ID = 3

    fun update() {
        // With no track there is nothing to show, so this cancels rather than posts.
        val t = Music.Components.playerComponent().playerModel().track ?: return release()
        postMusicNotification(AppContextHolder.context, ID, t.title, t.artist)
    }

    fun release() = notificationManager(AppContextHolder.context).cancel(ID)
}
