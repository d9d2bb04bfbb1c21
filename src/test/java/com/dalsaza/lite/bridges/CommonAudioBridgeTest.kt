/*
 * Robolectric tests that drive CommonAudioBridge and check what it leaves behind: started intents,
 * screens built in FragmentHostActivity, picks in alert dialog lists, notifications and the player
 * model. The player is shared, so each test plays or stops it before relying on it.
 */
package com.dalsaza.lite.bridges

import android.app.Notification.EXTRA_TITLE
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.vk.dto.common.VideoFile
import com.vk.dto.music.MusicTrack
import com.vk.dto.music.Playlist
import com.vk.music.common.Music
import com.vk.music.common.MusicPlaybackLaunchContext as Mplc
import com.vk.music.notifications.notificationManager
import com.vk.navigation.FragmentHostActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommonAudioBridgeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val track = MusicTrack(1, "Song", "Band")
    private val player = Music.Components.playerComponent().playerModel()
    private val bridge = CommonAudioBridge

    private fun host(i: Intent) = Robolectric.buildActivity(FragmentHostActivity::class.java, i).setup()
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * A ViewGroup root, such as the edit screen's LinearLayout, is read through its first child.
     */
    private fun shown(i: Intent = started()) = host(i).get().supportFragmentManager.fragments[0].view.let { (it as? ViewGroup)?.getChildAt(0) ?: it } as TextView
    /**
     * Clicks the labelled item in the latest alert dialog and returns all listed items, so a test
     * can check the list as well as the click.
     */
    private fun pick(label: String): List<Any> {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val items = (0 until list.count).map { list.adapter.getItem(it) }
        shadowOf(list).performItemClick(items.indexOf(label))
        return items
    }

    @Test fun playerFromCurrentActivityElseNewTask() {
        player.play(listOf(track), Mplc.NONE)
        // The built host is resumed, so openAudioPlayer is expected to start from it without
        // FLAG_ACTIVITY_NEW_TASK.
        val c = host(bridge.getAudioPlayerIntent(app))
        bridge.openAudioPlayer(app)
        assertEquals(0, started().flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // Once the host is paused the next open is expected to add the flag. Stopping keeps the
        // track, which the Stopped text below checks.
        c.pause()
        bridge.stopPlayer()
        bridge.openAudioPlayer(app)
        val i = started()
        assertNotEquals(0, i.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("Band — Song\nStopped", shown(i).text.toString())
    }

    @Test fun screensAndSheetsGoThroughModels() {
        val a = host(bridge.getAudioPlayerIntent(app)).get()
        val p = Playlist(7, "Mix", "Band", listOf(track))
        bridge.openPlaylist(a, p)
        assertEquals("Mix\nBand\nBand — Song", shown().text.toString())
        bridge.showTrackBottomSheet(a, "search", track)
        pick("Add to my music")
        // catalog:42 is expected to split into source catalog and section 42, as player.source
        // shows after Play.
        bridge.showPlaylistBottomSheet(a, "catalog:42", p)
        pick("Play")
        assertEquals(Mplc("catalog", "42"), player.source)
        bridge.openEditPlaylist(null, 7, "")
        assertEquals("Mix", shown().text.toString())
        // The artists before the dash are split on &, and the list is expected in that order.
        bridge.showArtistSelector(a, VideoFile().apply { title = "Band & Guest - Song" })
        assertEquals(listOf("Band", "Guest"), pick("Band"))
        assertEquals("Band\nBand\nBand — Song", shown().text.toString())
        bridge.showArtistSelectorWithReferrer(app, VideoFile().apply { title = "A - B" }, "video")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test fun notificationsAndChannelObservers() {
        var changes = 0
        bridge.observeNotificationChannel("music") { changes++ }
        // The notice is shown twice, yet the observer counts one change because the channel name
        // stays the same.
        bridge.showSubscriptionNotification(app)
        bridge.showSubscriptionNotification(app)
        val nm = shadowOf(notificationManager(app))
        assertEquals("Music subscription", nm.getNotification(1).extras.getCharSequence(EXTRA_TITLE).toString())
        assertEquals(1, changes)
        player.play(listOf(track), Mplc.NONE)
        bridge.updateHeadsetNotification()
        assertNotNull(nm.getNotification(3))
        bridge.releaseHeadsetNotification()
        assertNull(nm.getNotification(3))
    }

    @Test fun referrerParsing() {
        // A blank referrer yields the shared NONE instance itself.
        assertSame(Mplc.NONE, Mplc.parse(" "))
        assertEquals(Mplc("catalog", "42"), Mplc.parseSectionSource("catalog:42"))
        assertEquals(Mplc("search"), Mplc.parseSectionSource("search"))
    }
}
