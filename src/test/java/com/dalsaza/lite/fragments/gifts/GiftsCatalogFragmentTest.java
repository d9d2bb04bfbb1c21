package com.dalsaza.lite.fragments.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.TabletDialogActivity;
import com.vk.api.stub.ApiServer;
import com.vk.attachpicker.AttachActivity;
import com.vk.common.view.UserNotificationView;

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
@Config(qualifiers = "w590dp-h1400dp")
public class GiftsCatalogFragmentTest {
    private static final int PORT = URI.create(System.getProperty("api.url")).getPort();
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiServer.launch(PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void catalogLoadsRowsCountAndAHideableNotification() throws Exception {
        Activity catalog = loaded(open(() -> GiftsCatalogFragment.startWithUser(app, 5, "test"), TabletDialogActivity.class));
        assertEquals("Gifts", ((Toolbar) catalog.findViewById(R.id.gifts_toolbar)).getTitle());
        assertEquals("Available to send: 6 gifts", texts(catalog, R.id.gifts_count).get(0));
        assertEquals(Arrays.asList("Popular", "Holidays", "Nature"), texts(catalog, R.id.gifts_category_title));
        assertEquals(Arrays.asList("Red heart", "Birthday cake", "Teddy bear", "Golden crown", "Cat stickers"),
                texts(catalog, R.id.gift_picture).subList(0, 5));
        UserNotificationView header = (UserNotificationView) list(catalog).getChildAt(0);
        assertTrue(texts(header, 0).contains("Holiday gifts"));
        header.getChildAt(1).performClick();
        settle(() -> list(catalog).getAdapter().getItemCount() == 7);
        assertFalse(list(catalog).getChildAt(0) instanceof UserNotificationView);
    }

    @Test
    public void searchShowsPinnedThenPerUserLimitedThenOtherMatchesAndEmptyQueryRestoresRows() throws Exception {
        Activity catalog = loaded(open(() -> GiftsCatalogFragment.startWithUser(app, 5, "test"), TabletDialogActivity.class));
        SearchView search = (SearchView) ((Toolbar) catalog.findViewById(R.id.gifts_toolbar)).getMenu().getItem(0).getActionView();
        search.setQuery("  PARTY ", true);
        settle(() -> texts(catalog, R.id.gifts_category_title).isEmpty());
        assertEquals(Arrays.asList("Red heart", "Birthday cake", "Fireworks", "Balloons"), texts(catalog, R.id.gift_picture));
        search.setQuery("", false);
        settle(() -> !texts(catalog, R.id.gifts_category_title).isEmpty());
        assertEquals(Arrays.asList("Popular", "Holidays", "Nature"), texts(catalog, R.id.gifts_category_title));
    }

    @Test
    public void categoryAndGiftsOpenTheirScreensAndDisabledGiftsTellWhy() throws Exception {
        Activity catalog = loaded(open(() -> GiftsCatalogFragment.startWithUser(app, 5, "test"), TabletDialogActivity.class));
        views(catalog.getWindow().getDecorView(), R.id.gifts_category_action).get(1).performClick();
        Activity category = open(() -> { }, TabletDialogActivity.class);
        assertEquals(Arrays.asList("Balloons", "Birthday cake", "Fireworks", "Red heart"), texts(category, R.id.gift_picture));

        gift(catalog, "Golden crown").performClick();
        assertEquals("This gift can't be sent now", ShadowToast.getTextOfLatestToast());
        gift(catalog, "Cat stickers").performClick();
        assertEquals("These stickers are already owned", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        gift(category, "Fireworks").performClick();
        Activity send = open(() -> { }, TabletDialogActivity.class);
        assertEquals(Arrays.asList("Fireworks"), texts(send, R.id.gift_picture));
    }

    @Test
    public void sendingDisablesPerUserLimitedGiftsAndDropsStockInTheOpenCatalog() throws Exception {
        Activity other = loaded(open(() -> GiftsCatalogFragment.startWithUser(app, 9, "test"), TabletDialogActivity.class));
        Activity catalog = loaded(open(() -> GiftsCatalogFragment.startWithUser(app, 5, "test"), TabletDialogActivity.class));
        send(catalog, "Birthday cake");
        send(catalog, "Teddy bear");
        assertEquals(0.4f, gift(catalog, "Birthday cake").getAlpha(), 0f);
        assertEquals(1f, gift(other, "Birthday cake").getAlpha(), 0f);
        assertTrue(texts(catalog, R.id.gift_price).contains("15 votes · 2 left"));
    }

    @Test
    public void soldOutGiftsLeaveTheCatalogWhichClosesWhenAskedAndTheApiRefusesMore() throws Exception {
        ArrayList<Integer> users = new ArrayList<>(Arrays.asList(7, 5, 6));
        Activity catalog = loaded(open(() -> GiftsCatalogFragment.startWithUsersAndClose(app, users, "test", true), TabletDialogActivity.class));
        gift(catalog, "Teddy bear").performClick();
        Intent sendTeddy = shadowOf(app).getNextStartedActivity();
        Activity send = build(sendTeddy, TabletDialogActivity.class), again = build(sendTeddy, TabletDialogActivity.class);
        send.findViewById(R.id.gift_send).performClick();
        settle(send::isFinishing);
        assertTrue(catalog.isFinishing());
        assertFalse(texts(catalog, R.id.gift_picture).contains("Teddy bear"));

        again.findViewById(R.id.gift_send).performClick();
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Gift is sold out", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void attachModeHandsTheToolbarToTheHostHeader() throws Exception {
        FragmentActivity attach = loaded(open(() -> GiftsCatalogFragment.startWithUser(app, 5, "attach"), AttachActivity.class));
        Toolbar toolbar = attach.findViewById(R.id.gifts_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertNull(toolbar.getNavigationIcon());
        assertFalse(isInside(toolbar, attach.findViewById(android.R.id.content)));
        assertEquals(Arrays.asList("Popular", "Holidays", "Nature"), texts(attach, R.id.gifts_category_title));
    }

    @Test
    public void loadErrorShowsRetryThatLoadsTheCatalog() throws Exception {
        server.stop();
        Activity catalog = open(() -> GiftsCatalogFragment.startWithUser(app, 5, "test"), TabletDialogActivity.class);
        settle(() -> !views(catalog.getWindow().getDecorView(), 0).stream().noneMatch(v -> v instanceof Button && v.isShown()));
        Button retry = (Button) views(catalog.getWindow().getDecorView(), 0).stream().filter(v -> v instanceof Button && v.isShown()).findFirst().get();
        server = ApiServer.launch(PORT);
        retry.performClick();
        loaded(catalog);
        assertEquals(Arrays.asList("Popular", "Holidays", "Nature"), texts(catalog, R.id.gifts_category_title));
    }

    private <A extends Activity> A open(Runnable start, Class<A> host) {
        start.run();
        return build(shadowOf(app).getNextStartedActivity(), host);
    }

    private <A extends Activity> A build(Intent intent, Class<A> host) {
        assertEquals(TabletDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(host, intent.setClass(app, host)).setup().get();
    }

    private <A extends Activity> A loaded(A activity) throws Exception {
        settle(() -> !texts(activity, R.id.gifts_category_title).isEmpty());
        return activity;
    }

    /** Sends the gift from a send screen opened by its catalog card; returns the send screen. */
    private Activity send(Activity catalog, String title) throws Exception {
        gift(catalog, title).performClick();
        Activity send = open(() -> { }, TabletDialogActivity.class);
        send.findViewById(R.id.gift_send).performClick();
        settle(send::isFinishing);
        return send;
    }

    private static void settle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.appkit_list);
    }

    private static View gift(Activity a, String title) {
        for (View v : views(a.getWindow().getDecorView(), R.id.gift_picture)) {
            if (title.equals(v.getContentDescription())) return (View) v.getParent();
        }
        throw new AssertionError("no gift " + title);
    }

    private static List<String> texts(Activity a, int id) {
        return texts(a.getWindow().getDecorView(), id);
    }

    /** Texts (or picture titles) of the shown views with the id (0: any), in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : views(root, id)) {
            CharSequence s = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
            if (s != null) texts.add(s.toString());
        }
        return texts;
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (id == 0 || root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    private static boolean isInside(View v, View parent) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) if (p == parent) return true;
        return false;
    }
}
