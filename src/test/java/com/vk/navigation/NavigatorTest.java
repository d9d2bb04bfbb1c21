/*
 * Checks that a Navigator given TabletDialogParams starts TabletDialogActivity as a new task,
 * carrying the fragment class and its arguments. It also checks that the activity then hosts that
 * fragment. openWithDialogParams opens the navigator from the application context and takes the
 * started intent from Robolectric's shadow. It then builds the activity from that intent. The two
 * tests check the window size on the default configuration and on a tablet configuration.
 */
package com.vk.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.dalsaza.lite.TabletDialogActivity;
import com.vk.common.AppStateTracker;
import com.vk.core.util.Screen;
import com.vk.extensions.NavigatorExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    /**
     * The fragment is public, static and has an implicit no-argument constructor, which the
     * fragment manager needs in order to create it from its class name.
     */
    public static class ProbeFragment extends Fragment {
    }

    @Test
    public void dialogParamsOpenTheFragmentInTabletDialogActivity() {
        TabletDialogActivity activity = openWithDialogParams();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof ProbeFragment);
        assertEquals("value", fragment.getArguments().getString("key"));
        assertSame(activity, AppStateTracker.currentActivity());
        // On the default configuration the window is expected to stay full width. The tablet test
        // below expects a fixed size instead.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.getWindow().getAttributes().width);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void onATabletTheWindowTakesTheDialogParamsSize() {
        WindowManager.LayoutParams window = openWithDialogParams().getWindow().getAttributes();
        assertEquals(Screen.dp(540), window.width);
        assertEquals(Screen.dp(720), window.height);
    }

    private TabletDialogActivity openWithDialogParams() {
        Bundle args = new Bundle();
        args.putString("key", "value");
        Navigator navigator = new Navigator(ProbeFragment.class, args);
        NavigatorExt.applyDialogParams(navigator, new TabletDialogActivity.TabletDialogParams());
        Application app = RuntimeEnvironment.getApplication();
        // The navigator is opened from the Application, not an activity. Android then needs
        // FLAG_ACTIVITY_NEW_TASK, which is asserted below.
        navigator.open(app);

        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call
        // would return the next one instead.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TabletDialogActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the activity from the recorded intent passes on its extras, which is how the
        // fragment's arguments reach the assertions.
        return Robolectric.buildActivity(TabletDialogActivity.class, started).setup().get();
    }
}
