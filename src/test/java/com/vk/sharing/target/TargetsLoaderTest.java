/*
 * Runs TargetsLoader against the local ApiServer, with the test class as its callback. Each
 * callback is recorded by name in events, and the last list delivered is copied into last. Before
 * each test a server starts on the port of the api.url system property; after each test it is
 * stopped. Each test starts loads, waits with await, and then compares the order of events and the
 * target ids against the stub's data.
 */
package com.vk.sharing.target;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vk.api.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TargetsLoaderTest implements TargetsLoader.Callback {
    private final TargetsLoader loader = new TargetsLoader();
    private final List<String> events = new ArrayList<>();
    /**
     * Error callbacks leave this unchanged, so it still holds the list from the last successful
     * callback.
     */
    private List<Target> last;
    private ApiServer server;

    @Before
    public void start() throws Exception {
        // When api.url is not set, URI.create gets null and throws, so the test fails before
        // anything loads.
        server = ApiServer.launch(URI.create(System.getProperty("api.url")).getPort());
        loader.setCallback(this);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 5 s, running main-looper tasks so that posted callbacks arrive.
     * It stops once count events are seen and neither groups nor history is loading. A timeout
     * does not fail the test; the assertions that follow do. The 200 ms pause and final idle catch
     * callbacks that arrive late, so an extra event is still counted.
     */
    private void await(int count) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (events.size() >= count && !loader.isGroupsLoading() && !loader.isHistoryLoading()) break;
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Integer> ids(List<Target> targets) {
        List<Integer> ids = new ArrayList<>();
        for (Target t : targets) ids.add(t.id);
        return ids;
    }

    private void got(String event, List<Target> list) {
        events.add(event);
        // Copied so the assertions see the list as it was delivered, even if the loader later
        // changes it.
        last = new ArrayList<>(list);
    }

    public void onHistoryLoaded(ArrayList<Target> list) { got("history", list); }
    public void onHistoryError() { events.add("historyError"); }
    public void onSearchResults(ArrayList<Target> list) { got("search", list); }
    public void onSearchError() { events.add("searchError"); }
    public void onGroupsLoaded(ArrayList<Target> list) { got("groups", list); }
    public void onGroupsSearched(ArrayList<Target> list) { got("groupsSearched", list); }
    public void onGroupsError() { events.add("groupsError"); }

    @Test
    public void historyHoldsWritableDialogsOnlyAndABusyLoaderIgnoresASecondCall() throws Exception {
        loader.loadHistory(10);
        // The second call is made while the first is still running. Only one "history" event is
        // expected.
        loader.loadHistory(10);
        await(1);
        assertEquals(Arrays.asList("history"), events);
        assertEquals(Arrays.asList(1, 2000000001, 3, 4), ids(last));
        assertEquals("Anna Orlova", last.get(0).name);
    }

    @Test
    public void emptySearchMergesCacheAndNetworkWithoutRepeats() throws Exception {
        loader.search("");
        // Each empty search is expected to report twice, so two searches are awaited as 2 and then
        // 4 events, and the merged ids must not repeat.
        await(2);
        loader.search("");
        await(4);
        assertEquals(Arrays.asList(1, 2000000001, 3, 4), ids(last));
    }

    @Test
    public void querySearchFindsPeersByName() throws Exception {
        loader.search("ANN");
        await(2);
        // Compared as sets because the test does not fix the order of the results.
        assertEquals(new HashSet<>(Arrays.asList(1, 4)), new HashSet<>(ids(last)));
    }

    @Test
    public void failedNetworkLeavesCachedTargets() throws Exception {
        loader.search("");
        await(2);
        // With the server stopped, the second search is still expected to give two "search" events
        // rather than searchError, keeping the cached ids. The groups load then gives groupsError
        // as the fifth event.
        server.stop();
        loader.search("");
        await(4);
        assertEquals(Arrays.asList("search", "search", "search", "search"), events);
        assertEquals(Arrays.asList(1, 2000000001, 3, 4), ids(last));
        loader.loadDefaultGroups();
        await(5);
        assertEquals("groupsError", events.get(4));
    }

    @Test
    public void groupsDropDeactivatedOnesAndFollowTheAdminFilter() throws Exception {
        loader.loadDefaultGroups();
        await(1);
        assertEquals(Arrays.asList(-11, -12), ids(last));
        loader.loadGroups(0);
        await(2);
        assertEquals(Arrays.asList(-11, -12, -14, -16), ids(last));
    }

    @Test
    public void searchGroupsFindsManagedGroupsByName() throws Exception {
        loader.searchGroups("club");
        await(1);
        assertEquals(Arrays.asList("groupsSearched"), events);
        assertEquals(Arrays.asList(-11, -12), ids(last));
    }

    @Test
    public void streamingGroups() throws Exception {
        loader.loadStreamingGroups();
        await(1);
        assertEquals(Arrays.asList(-11, -14), ids(last));
    }

    @Test
    public void commentGroupsAddTheOwnerGroupWhenMissing() throws Exception {
        loader.loadCommentGroups(12);
        await(1);
        // The group for 12 is expected at the end of the list, after -11 and -14.
        assertEquals(Arrays.asList(-11, -14, -12), ids(last));
    }

    @Test
    public void cancelDropsTheRunningLoadsAndFreesTheNextOnes() throws Exception {
        loader.search("vera");
        loader.loadHistory(10);
        loader.cancel();
        // await(0) returns at the first poll once nothing is loading, and the 200 ms pause still
        // catches any late callback. Zero events are expected after the first cancel.
        await(0);
        assertEquals(0, events.size());
        loader.searchGroups("club");
        loader.cancel();
        await(1);
        loader.search("vera");
        await(3);
        assertEquals(Arrays.asList(3), ids(last));
        loader.loadHistory(10);
        await(4);
        // The expected list begins with "groupsSearched", so the groups search is still expected
        // to report despite the second cancel. Later searches and history loads run normally.
        assertEquals(Arrays.asList("groupsSearched", "search", "search", "history"), events);
    }
}
