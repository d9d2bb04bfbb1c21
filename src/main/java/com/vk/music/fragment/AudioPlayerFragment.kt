/*
 * Shows the player state in a single text view, and builds the intent that opens this screen
 * through Navigator.
 */
package com.vk.music.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.music.common.Music
import com.vk.navigation.Navigator

/** The player screen: the current track and whether it plays. */
class AudioPlayerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(inflater.context).apply {
        val p = Music.Components.playerComponent().playerModel()
        // With a track, the text is the track and then Playing or Stopped on a second line; with
        // no track it reads Nothing playing. The model is read once, so the text does not follow
        // later changes until the view is rebuilt.
        text = p.track?.let { "$it\n" + if (p.playing) "Playing" else "Stopped" } ?: "Nothing playing"
    }

    companion object {
        /**
         * Passes null args, so the host gets no argument bundle.
         */
        fun getIntent(ctx: Context, newTask: Boolean): Intent = Navigator(AudioPlayerFragment::class.java, null).intent(ctx)
            .apply { if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
}
