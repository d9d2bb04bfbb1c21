/*
 * Implements AudioBridgeApi as a stateless singleton that forwards requests to the music module:
 * opening the player and playlists, showing track and playlist bottom sheets, editing a playlist,
 * choosing an artist, and managing notifications. Each call fetches the player, boom and model
 * instances from Music.Components or Music.Factory at the moment it runs, so nothing is cached
 * between calls. Referrer strings become a MusicPlaybackLaunchContext through either parse or
 * parseSectionSource, depending on the method.
 */
package com.dalsaza.lite.bridges

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.core.common.build.BuildInfo
import com.vk.bridges.AudioBridgeApi
import com.vk.common.AppStateTracker
import com.vk.core.util.AppContextHolder
import com.vk.core.util.toActivitySafe
import com.vk.dto.common.VideoFile
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.artists.chooser.MusicArtistSelector
import com.vk.music.bottomsheets.playlist.PlaylistBottomSheet
import com.vk.music.bottomsheets.playlist.PlaylistBottomSheetModelImpl
import com.vk.music.bottomsheets.track.MusicTrackBottomSheet
import com.vk.music.common.Music
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.fragment.AudioPlayerFragment
import com.vk.music.fragment.EditPlaylistFragment
import com.vk.music.notifications.SubscriptionNotification
import com.vk.music.notifications.background.RemainingBackgroundTimeNotification
import com.vk.music.notifications.headset.HeadsetNotificationManager
import com.vk.music.playlist.modern.MusicPlaylistFragment
import com.vk.pushes.NotificationChannelsController

object CommonAudioBridge : AudioBridgeApi {

    override fun showRemainingBackgroundTimeNotification(context: Context, title: String) {
        // The build flag is still queried, but the notification is never shown
        if (BuildInfo.isDebug() && false)
            RemainingBackgroundTimeNotification(context, RemainingBackgroundTimeNotification.Content(title)).show(context)
    }

    fun observeNotificationChannel(channelId: String, callback: () -> Unit) = NotificationChannelsController.observeChannel(channelId, callback)

    fun stopPlayer() = Music.Components.playerComponent().playerModel().stop()

    override fun openAudioPlayer(ctx: Context) {
        // The ctx argument is ignored. The current activity is preferred, with the application
        // context as the fallback.
        val context = AppStateTracker.currentActivity() ?: AppContextHolder.context
        context.startActivity(getAudioPlayerIntent(context))
        // overridePendingTransition exists only on Activity, so the two raw resource ids are
        // applied as enter and exit animations only when an activity was found.
        if(context is Activity)
            context.overridePendingTransition(2130772020, 2130772006)
    }

    fun openPlaylist(activity: Activity, playlist: Playlist) {
        MusicPlaylistFragment.Builder(playlist).open(activity)
    }

    /**
     * The referrer is read with parse here, while the playlist sheet and the editor use
     * parseSectionSource. Both forms must match what callers send.
     */
    fun showTrackBottomSheet(activity: Activity, referrer: String, track: MusicTrack) {
        val player = Music.Components.playerComponent().playerModel()
        val trackModel = Music.Factory.createTrackModel()
        val boom = Music.Components.boomModel()

        val musicPlaybackLaunchContext = MusicPlaybackLaunchContext.parse(referrer)

        val sheet = MusicTrackBottomSheet(musicPlaybackLaunchContext, trackModel, boom, player, track)
        sheet.show(activity)
    }

    fun showPlaylistBottomSheet(activity: Activity, referrer: String, playlist: Playlist) {
        val player = Music.Components.playerComponent().playerModel()
        // The playlist model is keyed by the bottom sheet model's simple class name.
        val playlistModel = Music.Factory.createPlaylistModel(PlaylistBottomSheetModelImpl::class.java.simpleName, playlist)
        val boom = Music.Components.boomModel()

        val musicPlaybackLaunchContext = MusicPlaybackLaunchContext.parseSectionSource(referrer)

        val model = PlaylistBottomSheetModelImpl(musicPlaybackLaunchContext, playlist, playlistModel, player, boom)
        PlaylistBottomSheet(playlist, model).show(activity)
    }

    fun showSubscriptionNotification(context: Context) {
        // The title and the message both come from string resources of the given context.
        val title = context.getString(2131888226)
        val message = context.getString(2131888225)
        SubscriptionNotification(context, SubscriptionNotification.Content(title, message)).show(context)
    }

    /**
     * The context may be null, and it is passed to the builder's open call unchanged.
     */
    fun openEditPlaylist(context: Context?, playlistId: Int, referrer: String) {
        val editor = EditPlaylistFragment.Builder()
        val musicPlaybackLaunchContext = MusicPlaybackLaunchContext.parseSectionSource(referrer)
        editor.setLaunchContext(musicPlaybackLaunchContext)
        editor.setPlaylistId(playlistId)
        editor.open(context)
    }

    fun showArtistSelector(context: Context, track: VideoFile) {
        // When the context does not resolve to an activity, the selector is simply not shown.
        val activity = context.toActivitySafe()
        if (activity != null) MusicArtistSelector.show(activity, track, MusicPlaybackLaunchContext.NONE)
    }

    fun showArtistSelectorWithReferrer(context: Context, track: VideoFile, mplc: String) {
        // Unlike showArtistSelector, this passes the resolved activity straight through and uses
        // the parsed referrer instead of NONE.
        MusicArtistSelector.show(context.toActivitySafe(), track, MusicPlaybackLaunchContext.parse(mplc))
    }

    /**
     * The boolean passed to getIntent is true exactly when the context cannot be resolved to an
     * activity, as with the application context fallback in openAudioPlayer.
     */
    fun getAudioPlayerIntent(context: Context): Intent = AudioPlayerFragment.getIntent(context, context.toActivitySafe() == null)

    fun releaseHeadsetNotification() = HeadsetNotificationManager.release()

    /**
     * This has the same guard as showArtistSelector but opens the alternative selector.
     */
    fun showArtistSelectorAlt(context: Context, track: VideoFile) {
        val activity = context.toActivitySafe()
        if (activity != null) MusicArtistSelector.showAlternative(activity, track, MusicPlaybackLaunchContext.NONE)
    }

    fun updateHeadsetNotification() = HeadsetNotificationManager.update()
}
