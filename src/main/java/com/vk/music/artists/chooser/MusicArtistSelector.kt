package com.vk.music.artists.chooser

import android.app.Activity
import com.vk.dto.common.VideoFile
import com.vk.dto.music.Playlist
import com.vk.music.bottomsheets.showSheet
import com.vk.music.common.Music
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.playlist.modern.MusicPlaylistFragment

/** Lets the user pick one of a video's artists and opens that artist's tracks from the library. */
object MusicArtistSelector {
    /** The artists named before " - " in the title ("A, B & C - Song"). */
    fun artists(v: VideoFile) = v.title.orEmpty().substringBefore(" - ", "")
        .split(',', '&').map { it.trim() }.filter { it.isNotEmpty() }

    fun show(a: Activity?, v: VideoFile, from: MusicPlaybackLaunchContext) {
        val names = artists(v)
        if (a == null || names.isEmpty()) return
        showSheet(a, v.title!!, names.map { n ->
            n to { MusicPlaylistFragment.Builder(Playlist(0, n, n, Music.myTracks.filter { it.artist == n })).open(a) }
        })
    }

    fun showAlternative(a: Activity?, v: VideoFile, from: MusicPlaybackLaunchContext) = show(a, v, from)
}
