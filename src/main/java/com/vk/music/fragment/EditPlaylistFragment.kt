/*
 * Edits the title of one entry in Music.playlists. The Builder puts a playlist id into the
 * arguments and opens the screen through Navigator; onCreateView reads that id back, fills an edit
 * field and writes the title on Save.
 */
package com.vk.music.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.vk.core.util.AppContextHolder
import com.vk.dto.music.Playlist
import com.vk.music.common.Music
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.navigation.Navigator

/** Renames a playlist of the library. */
class EditPlaylistFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = LinearLayout(inflater.context).apply {
        orientation = LinearLayout.VERTICAL
        // arguments!! throws when the fragment was created without args, and a missing "id" key
        // reads as 0.
        val id = arguments!!.getInt("id")
        val title = EditText(context).apply { setText(Music.playlists[id]?.title) }
        addView(title)
        addView(Button(context).apply {
            text = "Save"
            setOnClickListener {
                // An id with no playlist gets a new Playlist(id, "") first, so after Save there is
                // an entry under that id whose title is the field's text.
                Music.playlists[id] = (Music.playlists[id] ?: Playlist(id, "")).copy(title = title.text.toString())
                activity?.finish()
            }
        })
    }

    class Builder {
        private val args = Bundle()
        fun setLaunchContext(c: MusicPlaybackLaunchContext) = apply { args.putSerializable("from", c) }
        fun setPlaylistId(id: Int) = apply { args.putInt("id", id) }
        /**
         * A null ctx falls back to AppContextHolder.context; Navigator adds FLAG_ACTIVITY_NEW_TASK
         * when the context is not an Activity.
         */
        fun open(ctx: Context?) = Navigator(EditPlaylistFragment::class.java, args).open(ctx ?: AppContextHolder.context)
    }
}
