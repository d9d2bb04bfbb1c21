/*
 * Music records that can be passed as Java-serialized extras; a track prints as its artist, a
 * dash, then its title.
 */
package com.vk.dto.music

import java.io.Serializable

data class MusicTrack(val id: Int, val title: String, val artist: String) : Serializable {
    override fun toString() = "$artist — $title"
}

data class Playlist(val id: Int, val title: String, val artist: String? = null, val tracks: List<MusicTrack> = emptyList()) : Serializable
