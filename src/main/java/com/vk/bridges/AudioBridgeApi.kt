package com.vk.bridges

import android.content.Context

interface AudioBridgeApi {
    fun showRemainingBackgroundTimeNotification(context: Context, title: String)
    fun openAudioPlayer(ctx: Context)
}
