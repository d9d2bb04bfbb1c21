/*
 * Shows a sheet for one track, titled with its artist and title, with actions to play it, add it
 * to or remove it from the library, or save it offline.
 */
package com.vk.music.bottomsheets.track

import android.app.Activity
import com.vk.dto.music.MusicTrack
import com.vk.music.bottomsheets.showSheet
import com.vk.music.common.BoomModel
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.common.PlayerModel
import com.vk.music.common.TrackModel

class MusicTrackBottomSheet(
    private val from: MusicPlaybackLaunchContext, private val trackModel: TrackModel,
    private val boom: BoomModel, private val player: PlayerModel, private val track: MusicTrack
) {
    fun show(activity: Activity) = showSheet(activity, track.toString(), listOf(
        "Play" to { player.play(listOf(track), from) },
        (if (trackModel.isAdded(track)) "Remove from my music" else "Add to my music") to { trackModel.toggle(track) },
        "Save offline" to { boom.saved += track }))
}
