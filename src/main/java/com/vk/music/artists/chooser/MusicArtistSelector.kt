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
    fun artists(video: VideoFile) = video.title.orEmpty().substringBefore(" - ", "")
        .split(',', '&').map { it.trim() }.filter { it.isNotEmpty() }

    fun show(activity: Activity?, video: VideoFile, from: MusicPlaybackLaunchContext) {
        val names = artists(video)
        // No sheet is shown without an activity or when the title names no artist.
        if (activity == null || names.isEmpty()) return
        // title is non-null here, since a null title yields no artists and returns above. Each
        // pick opens an in-memory playlist of library tracks whose artist equals that name
        // exactly, filtered at tap time.
        showSheet(activity, video.title!!, names.map { name ->
            name to { MusicPlaylistFragment.Builder(Playlist(0, name, name, Music.myTracks.filter { it.artist == name })).open(activity) }
        })
    }

    /**
     * Shows exactly the same sheet as show.
     */
    fun showAlternative(activity: Activity?, video: VideoFile, from: MusicPlaybackLaunchContext) = show(activity, video, from)
}
