/*
 * Keeps the last name given to each channel id. On a new or changed name it creates the channel
 * and runs that id's observers in registration order.
 */
package com.vk.pushes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/** Creates notification channels and tells observers when one is created or renamed. */
object NotificationChannelsController {
    private val names = HashMap<String, String>()
    private val observers = HashMap<String, MutableList<() -> Unit>>()

    fun observeChannel(id: String, callback: () -> Unit) { observers.getOrPut(id, ::ArrayList) += callback }

    fun createChannel(ctx: Context, id: String, name: String) {
        // put returns the previous name, so an unchanged name returns early and observers run only
        // on the first call or on a rename.
        if (names.put(id, name) == name) return
        // Channels exist only from API 26; below that, the name is still recorded and observers
        // still run.
        if (Build.VERSION.SDK_INT >= 26) (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW))
        observers[id]?.forEach { it() }
    }
}
