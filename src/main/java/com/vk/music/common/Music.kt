/*
 * Keeps the music library in process memory and hands out the models that read and change it.
 * TrackModel and PlaylistModel change the shared library sets directly, and creating a
 * PlaylistModel registers its playlist. Components and PlayerComponent each hold one model, so
 * every caller gets the same BoomModel and PlayerModel.
 */
package com.vk.music.common

import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist

/** The music components, with the user's library kept in memory. */
object Music {
    /**
     * The linked set keeps insertion order, and data-class equality means an equal track added
     * twice is stored once.
     */
    val myTracks = LinkedHashSet<MusicTrack>()
    val followed = HashSet<Int>()
    val playlists = HashMap<Int, Playlist>()

    object Components {
        private val boom = BoomModel()
        fun playerComponent() = PlayerComponent
        fun boomModel() = boom
    }

    object PlayerComponent {
        private val player = PlayerModel()
        fun playerModel() = player
    }

    object Factory {
        fun createTrackModel() = TrackModel()
        fun createPlaylistModel(tag: String, playlist: Playlist) = PlaylistModel(tag, playlist)
    }
}

class PlayerModel {
    var track: MusicTrack? = null
    var playing = false
    var source = MusicPlaybackLaunchContext.NONE

    fun play(tracks: List<MusicTrack>, from: MusicPlaybackLaunchContext) {
        // An empty list returns here, before any state changes.
        track = tracks.firstOrNull() ?: return
        playing = true
        source = from
    }

    fun stop() { playing = false }
}

/** Tracks saved for offline listening. */
class BoomModel {
    val saved = LinkedHashSet<Any>()
}

class TrackModel {
    fun isAdded(t: MusicTrack) = t in Music.myTracks
    /**
     * add returns false when the track is already present, so a single call either adds or removes
     * it.
     */
    fun toggle(t: MusicTrack) { if (!Music.myTracks.add(t)) Music.myTracks.remove(t) }
}

class PlaylistModel(val tag: String, val playlist: Playlist) {
    /**
     * Runs at construction and registers the playlist by id, replacing any earlier one with that
     * id.
     */
    init { Music.playlists[playlist.id] = playlist }
    val following get() = playlist.id in Music.followed
    fun toggleFollow() { if (!Music.followed.add(playlist.id)) Music.followed.remove(playlist.id) }
}
