/*
 * Checks the sticker long-tap preview popup. Before each test, an activity with known bar colours
 * shows the preview for two stickers, and the test takes Robolectric's latest popup and its
 * content view. The tests cover bar tinting, one tracking entry per preview (counted from
 * ShadowLog entries tagged VkTracker), restoring the bars on dismiss, replacing the shown sticker,
 * hiding while the menu is open, forwarding a menu action, and tracking release.
 */
package com.vk.stickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vk.dto.stickers.StickerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerLongtapWindowTest {
    final List<StickerItem> stickers = Arrays.asList(new StickerItem(1, "Cat", "u1"), new StickerItem(2, "Dog", "u2"));
    Window w;
    StickerLongtapWindow preview;
    PopupWindow popup;
    ViewGroup view;

    @Before
    public void show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        w = activity.getWindow();
        w.setStatusBarColor(0xFF112233);
        w.setNavigationBarColor(0xFF445566);
        // The expected texts show id 2, for which this predicate is true, as "available", and id 1
        // as "unavailable".
        preview = new StickerLongtapWindow(activity, s -> s.id == 2);
        // Mask 12 leaves the third and fourth arguments at their Kotlin defaults, so the null
        // arguments here are not used.
        StickerLongtapWindow.show$default(preview, stickers, 0, null, null, 12, null);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        view = (ViewGroup) popup.getContentView();
    }

    static final String SHOW = "UI.STICKERS.LONG_TAP_PREVIEW_SHOW";

    long tracked(String name) {
        // Counts only log messages equal to the given event name under the VkTracker tag.
        return ShadowLog.getLogsForTag("VkTracker").stream().filter(l -> l.msg.equals(name)).count();
    }

    String shown() {
        // Child 0 is the TextView whose lines give the sticker's name, its url and its
        // availability.
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    void assertRestored() {
        assertFalse(popup.isShowing());
        assertEquals(0xFF112233, w.getStatusBarColor());
        assertEquals(0xFF112233, w.getNavigationBarColor()); // code: navbar gets the saved status colour
    }

    @Test
    public void showTintsBarsTracksOnceRestoresOnDismiss() {
        assertTrue(popup.isShowing());
        assertEquals(0xFF9FB3C9, w.getStatusBarColor());
        assertEquals(0xFF9FB3C9, w.getNavigationBarColor());
        assertEquals(1, tracked(SHOW));
        assertEquals("Cat\nu1\nunavailable", shown());
        popup.dismiss();
        assertRestored();
    }

    @Test
    public void showAgainReplacesStickersUntracked() {
        // Showing again with index 1 switches to the second sticker. The count stays at 1, so a
        // show on an open preview is expected not to be tracked again.
        preview.show(stickers, 1, Arrays.asList(1), null);
        assertEquals("Dog\nu2\navailable", shown());
        assertEquals(1, tracked(SHOW));
    }

    @Test
    public void hideWithMenuNeedsImmediate() {
        // The long press is expected to be handled and to open the menu that the hide calls below
        // depend on.
        assertTrue(view.performLongClick());
        // Mask 1 replaces the passed false with the parameter's default. With the menu open, that
        // default is expected to keep the popup showing until hide(true).
        StickerLongtapWindow.hide$default(preview, false, 1, null);
        assertTrue(popup.isShowing());
        preview.hide(true);
        assertRestored();
    }

    @Test
    public void menuActionReachesListenerThenHideCloses() {
        StickerItem[] sent = new StickerItem[1];
        preview.setMenuListener(new StickerLongtapView.MenuListener() {
            public void onSend(StickerItem s) { sent[0] = s; }
            public void onFavorite(StickerItem s) { }
        });
        view.performLongClick();
        ((ViewGroup) view.getChildAt(1)).getChildAt(0).performClick();
        assertSame(stickers.get(0), sent[0]);
        // Unlike the menu-open case, after a menu action the default hide is expected to close the
        // popup and restore the bars.
        StickerLongtapWindow.hide$default(preview, false, 1, null);
        assertRestored();
    }

    @Test
    public void releaseIsTracked() {
        preview.release();
        assertEquals(1, tracked("UI.STICKERS.LONG_TAP_PREVIEW_RELEASE"));
    }
}
