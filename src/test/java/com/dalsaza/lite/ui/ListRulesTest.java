/*
 * Robolectric checks of three list helpers: a bottom divider decoration, a grid spacing decoration
 * and the SearchViewWrapper's delayed search. The list helper returns a RecyclerView that is
 * already measured and laid out, so each decoration sees real child positions and offsets. The
 * divider test passes onDraw a Canvas that records rectangles instead of painting. The search test
 * advances the main looper's clock so that delayed work runs.
 */
package com.dalsaza.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.*;

import com.dalsaza.lite.R;
import com.dalsaza.lite.ui.decorations.BottomDividerDecoration;
import com.dalsaza.lite.ui.decorations.FitGridItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh activity to use as
     * context.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** A 300 px wide list of count items, each 100 px tall. */
    private RecyclerView list(RecyclerView.LayoutManager lm, RecyclerView.ItemDecoration decoration, int count) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(lm);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(activity);
                // -1 is MATCH_PARENT, so each item is as wide as the list (300 px) and 100 px
                // tall.
                v.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(v) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {}

            public int getItemCount() { return count; }
        });
        // The height is passed as a raw spec: 1000 has no mode bits set, so it is UNSPECIFIED with
        // size 1000. The layout call then gives 1000 px, enough for every item to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 1000);
        list.layout(0, 0, 300, 1000);
        return list;
    }

    @Test
    public void dividersGoUnderGiftPositionsOnly() {
        BottomDividerDecoration decoration = new BottomDividerDecoration(new BottomDividerDecoration.DividerProvider() {
            public boolean isGiftPosition(int pos) { return pos % 2 == 1; }

            public int getDividerOffset(int pos) { return 5; }
        }, 2, R.attr.colorAccent, 8);
        decoration.setInsets(16, 4);
        RecyclerView list = list(new LinearLayoutManager(activity), decoration, 5);
        List<String> drawn = new ArrayList<>();
        // Only the four-float drawRect overload is recorded. A divider drawn through another
        // Canvas call would not appear in drawn.
        decoration.onDraw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) { drawn.add(l + " " + t + " " + r + " " + b); }
        }, list, new RecyclerView.State());
        // Only positions 1 and 3 of the five items count as gifts, so two rectangles are expected.
        // Left 21 matches the left inset 16 plus the offset 5, and right 296 matches the 300 px
        // width minus the right inset 4.
        assertEquals(List.of("21.0 208.0 296.0 210.0", "21.0 418.0 296.0 420.0"), drawn);
    }

    @Test
    public void gridSpacingGoesBetweenColumnsOnly() {
        FitGridItemDecoration decoration = new FitGridItemDecoration();
        decoration.setColumns(3, 30);
        RecyclerView list = list(new GridLayoutManager(activity, 3), decoration, 4);
        List<String> offsets = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // getChildAt is used by index, which works because four 100 px rows fit in the 1000 px
            // height, so all four children exist.
            View child = list.getChildAt(i);
            offsets.add(list.getLayoutManager().getLeftDecorationWidth(child) + " " + list.getLayoutManager().getRightDecorationWidth(child));
        }
        // Each item's left and right offsets add up to 20, which is 30 × 2 / 3. Neighbouring gaps
        // add up to 30 (20 + 10, then 10 + 20). The fourth item starts a new row and repeats the
        // first column's 0/20.
        assertEquals(List.of("0 20", "10 10", "20 0", "0 20"), offsets);
    }

    @Test
    public void typingSearchesAfterAPauseAndSubmitAtOnce() {
        List<String> events = new ArrayList<>();
        SearchViewWrapper wrapper = new SearchViewWrapper(activity, new SearchViewWrapper.SearchListener() {
            public void onQueryChanged(String q) { events.add("changed " + q); }

            public void onQuerySubmit(String q) { events.add("submit " + q); }

            public void onSearchQuery(String q) { events.add("search " + q); }
        });
        Menu menu = new Toolbar(activity).getMenu();
        // The test expects inflateMenu to put the SearchView as the action view of menu item 0.
        wrapper.inflateMenu(menu, activity.getMenuInflater());
        SearchView view = (SearchView) menu.getItem(0).getActionView();
        view.setQuery("ro", false);
        view.setQuery("rose", false);
        // "ro" and "rose" both arrive within one pause, and only "search rose" is expected after
        // it, so a new change is expected to restart the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.setQuery("tulip", true);
        view.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No search event is expected for the submitted "tulip" or for the empty query after the
        // second pause.
        assertEquals(List.of("changed ro", "changed rose", "search rose", "changed tulip", "submit tulip", "changed "), events);
    }
}
