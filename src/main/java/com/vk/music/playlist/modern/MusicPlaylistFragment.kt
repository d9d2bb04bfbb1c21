/*
 * Lists a serialized Playlist as plain text. The Builder puts the playlist into the arguments, and
 * Navigator opens the screen in its host.
 */
package com.vk.music.playlist.modern

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.dto.music.Playlist
import com.vk.navigation.Navigator

/** A playlist: its title, artist and tracks. */
class MusicPlaylistFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(inflater.context).apply {
        val p = arguments!!.getSerializable("playlist") as Playlist
        // listOfNotNull drops a missing title or artist. For example, Playlist(7, "Mix", "Band",
        // [track]) gives Mix, then Band, then each track on its own line.
        text = (listOfNotNull(p.title, p.artist) + p.tracks).joinToString("\n")
    }

    class Builder(private val playlist: Playlist) {
        fun open(activity: Activity) = Navigator(MusicPlaylistFragment::class.java, Bundle().apply { putSerializable("playlist", playlist) }).open(activity)
    }
}
