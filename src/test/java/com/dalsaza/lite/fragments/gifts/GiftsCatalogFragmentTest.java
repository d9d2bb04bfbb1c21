/*
 * Robolectric tests for the gifts catalog against a stub API server, on the port from the api.url
 * system property. Each test opens screens through GiftsCatalogFragment start methods and builds
 * each started intent in a chosen host with open or build. It then waits with settle until the
 * main looper and the server catch up. Views are found by walking the visible tree. A picture
 * contributes its content description, so gifts are matched by title.
 */
package com.dalsaza.lite.fragments.gifts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.TabletDialogActivity;
import com.vk.api.stub.ApiServer;
import com.vk.attachpicker.AttachActivity;
import com.vk.dto.user.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w590dp-h1400dp") // wide and tall enough to show every row whole
public class GiftsCatalogFragmentTest {
    private static final Class<TabletDialogActivity> DIALOG = TabletDialogActivity.class;
    /**
     * Read once when the class loads; a URI without an explicit port gives -1.
     */
    static final int PORT = URI.create(System.getProperty("api.url")).getPort();
    private static final List<String> ROWS = Arrays.asList("Popular", "Holidays", "Nature");
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh server, so a test that stops it leaves the next unaffected.
        server = ApiServer.launch(PORT);
    }

    @After
    public void stop() {
        // The load-error test relaunches the server, so there is always one to stop here.
        server.stop();
    }

    @Test
    public void loadsRowsCountAndAHideableNotification() throws Exception {
        Activity catalog = catalog(5, DIALOG);
        assertEquals("Gifts", ((Toolbar) catalog.findViewById(R.id.gifts_toolbar)).getTitle());
        assertEquals(Arrays.asList("Available to send: 6 gifts"), texts(catalog, R.id.gifts_count));
        assertEquals(ROWS, texts(catalog, R.id.gifts_category_title));
        // Only the first five pictures are compared; more may follow.
        assertEquals(Arrays.asList("Red heart", "Birthday cake", "Teddy bear", "Golden crown", "Cat stickers"),
                texts(catalog, R.id.gift_picture).subList(0, 5));
        RecyclerView list = catalog.findViewById(R.id.appkit_list);
        ((ViewGroup) find(catalog, 0, "Holiday gifts").getParent().getParent()).getChildAt(1).performClick();
        settle(() -> list.getAdapter().getItemCount() == 7); // the header's row is gone
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsPinnedThenPerUserLimitedThenOtherMatchesAndEmptyQueryRestoresRows() throws Exception {
        Activity catalog = catalog(5, DIALOG);
        SearchView search = (SearchView) ((Toolbar) catalog.findViewById(R.id.gifts_toolbar)).getMenu().getItem(0).getActionView();
        // Padding and upper case are expected not to matter. Submitting replaces the category rows
        // with a flat list whose exact order is asserted.
        search.setQuery("  PARTY ", true);
        settle(() -> texts(catalog, R.id.gifts_category_title).isEmpty());
        assertEquals(Arrays.asList("Red heart", "Birthday cake", "Fireworks", "Balloons"), texts(catalog, R.id.gift_picture));
        // An empty query without submit is expected to restore the rows.
        search.setQuery("", false);
        settle(() -> !texts(catalog, R.id.gifts_category_title).isEmpty());
        assertEquals(ROWS, texts(catalog, R.id.gifts_category_title));
    }

    @Test
    public void categoryAndGiftsOpenTheirScreensAndDisabledGiftsTellWhy() throws Exception {
        Activity catalog = catalog(5, DIALOG);
        ((ViewGroup) find(catalog, R.id.gifts_category_title, "Holidays").getParent()).getChildAt(1).performClick();
        Activity category = open(DIALOG);
        assertEquals(Arrays.asList("Balloons", "Birthday cake", "Fireworks", "Red heart"), texts(category, R.id.gift_picture));

        gift(catalog, "Golden crown").performClick();
        // Disabled gifts only show a toast; the null peek confirms neither click started a screen.
        assertEquals("This gift can't be sent now", ShadowToast.getTextOfLatestToast());
        gift(catalog, "Cat stickers").performClick();
        assertEquals("These stickers are already owned", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).peekNextStartedActivity());

        gift(category, "Fireworks").performClick();
        assertEquals(Arrays.asList("Fireworks"), texts(open(DIALOG), R.id.gift_picture));
    }

    @Test
    public void sendsUpdateOpenCatalogsThatCloseWhenAskedAndTheApiRefusesWhatIsGone() throws Exception {
        // User 9's catalog stays open to show that a send for user 5 leaves it unchanged.
        Activity other = catalog(9, DIALOG);
        UserProfile profile = new UserProfile();
        profile.uid = 5;
        GiftsCatalogFragment.startWithProfileAndClose(app(), profile, "test", true);
        Activity catalog = loaded(open(DIALOG));
        gift(catalog, "Birthday cake").performClick();
        send(open(DIALOG));
        assertTrue(catalog.isFinishing());
        assertEquals(0.4f, gift(catalog, "Birthday cake").getAlpha(), 0f);
        assertEquals(1f, gift(other, "Birthday cake").getAlpha(), 0f);

        gift(catalog, "Teddy bear").performClick();
        // Kept so the same send screen can be built again; each build is a new send.
        Intent teddy = shadowOf(app()).getNextStartedActivity();
        send(build(teddy, DIALOG));
        assertTrue(texts(catalog, R.id.gift_price).contains("15 votes · 1 left"));
        send(build(teddy, DIALOG));
        assertFalse(texts(catalog, R.id.gift_picture).contains("Teddy bear"));
        // A third send is expected to be refused: the screen stays open and a toast explains why.
        Activity late = build(teddy, DIALOG);
        late.findViewById(R.id.gift_send).performClick();
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Gift is sold out", ShadowToast.getTextOfLatestToast());
        assertFalse(late.isFinishing());
    }

    @Test
    public void attachModeHandsTheToolbarToTheHostHeader() throws Exception {
        Activity attach = catalog(5, AttachActivity.class);
        Toolbar toolbar = attach.findViewById(R.id.gifts_toolbar);
        assertTrue(toolbar.isShown());
        assertNull(toolbar.getNavigationIcon());
        assertTrue(views(attach.findViewById(android.R.id.content), R.id.gifts_toolbar).isEmpty());
        assertEquals(ROWS, texts(attach, R.id.gifts_category_title));
    }

    @Test
    public void loadErrorShowsRetryThatLoadsAndSearchWaitsForTheCatalog() throws Exception {
        // Stopping first makes the initial load fail; the query is submitted before the catalog
        // exists.
        server.stop();
        GiftsCatalogFragment.startWithUser(app(), 5, "test");
        Activity catalog = open(DIALOG);
        settle(() -> texts(catalog, 0).stream().anyMatch(t -> t.endsWith("\nRetry")));
        ((SearchView) ((Toolbar) catalog.findViewById(R.id.gifts_toolbar)).getMenu().getItem(0).getActionView()).setQuery("party", true);
        server = ApiServer.launch(PORT);
        find(catalog, 0, "Retry").performClick();
        assertEquals(ROWS, texts(loaded(catalog), R.id.gifts_category_title));
    }

    private static void send(Activity sendScreen) throws Exception {
        sendScreen.findViewById(R.id.gift_send).performClick();
        settle(sendScreen::isFinishing);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Activity catalog(int user, Class<? extends Activity> host) throws Exception {
        GiftsCatalogFragment.startWithUser(app(), user, "test");
        return loaded(open(host));
    }

    /** Builds the activity that the Navigator started, in the given host. */
    static Activity open(Class<? extends Activity> host) {
        // Takes the oldest unconsumed started intent, so calls must follow the order in which
        // screens started.
        return build(shadowOf(app()).getNextStartedActivity(), host);
    }

    private static Activity build(Intent intent, Class<? extends Activity> host) {
        // Every screen is started for TabletDialogActivity. setClass then swaps in the wanted host
        // and keeps the extras.
        assertEquals(TabletDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(host, intent.setClass(app(), host)).setup().get();
    }

    static Activity loaded(Activity activity) throws Exception {
        settle(() -> !texts(activity, R.id.gifts_category_title).isEmpty());
        return activity;
    }

    private static void settle(BooleanSupplier done) throws Exception {
        // Runs up to 300 rounds of a 10 ms real sleep plus 50 ms of looper time. The final 500 ms
        // idle runs work posted after the condition turned true. A timeout is not an error, so
        // callers' assertions report it.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View gift(Activity a, String title) {
        // The picture's parent is the cell that tests click and whose alpha they read.
        return (View) find(a, R.id.gift_picture, title).getParent();
    }

    /** The first shown view with the id (0: any) whose text ends with the given one. */
    private static View find(Activity a, int id, String text) {
        for (View v : views(a.getWindow().getDecorView(), id)) if (text(v) != null && text(v).endsWith(text)) return v;
        throw new AssertionError("not shown: " + text);
    }

    /** Texts (a picture's: its title) of the shown views with the id (0: any), in layout order. */
    static List<String> texts(Activity a, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : views(a.getWindow().getDecorView(), id)) if (text(v) != null) texts.add(text(v));
        return texts;
    }

    static String text(View v) {
        // Non-text views fall back to contentDescription, which is how a picture yields its title.
        CharSequence s = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        return s == null ? null : s.toString();
    }

    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // INVISIBLE or GONE drops the whole subtree.
        if (root.getVisibility() != View.VISIBLE) return found;
        if (id == 0 || root.getId() == id) found.add(root);
        // Depth-first with each parent before its children, which gives layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }
}
