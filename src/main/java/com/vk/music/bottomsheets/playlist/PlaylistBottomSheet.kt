/*
 * Builds a playlist's action sheet: play its tracks, follow or unfollow it, or save it offline.
 * Each action is bound to the models given at construction.
 */
package com.vk.music.bottomsheets.playlist

import android.app.Activity
import com.vk.dto.music.Playlist
import com.vk.music.bottomsheets.showSheet
import com.vk.music.common.BoomModel
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.PlayerModel
import com.vk.music.common.PlaylistModel

class PlaylistBottomSheetModelImpl(
    private val from: MusicPlaybackLaunchContext, private val playlist: Playlist,
    private val model: PlaylistModel, private val player: PlayerModel, private val boom: BoomModel
) {
    fun actions() = listOf(
        "Play" to { player.play(playlist.tracks, from) },
        (if (model.following) "Unfollow" else "Follow") to model::toggleFollow,
        "Save offline" to { boom.saved += playlist })
}

class PlaylistBottomSheet(private val playlist: Playlist, private val model: PlaylistBottomSheetModelImpl) {
    fun show(activity: Activity) = showSheet(activity, playlist.title, model.actions())
}
