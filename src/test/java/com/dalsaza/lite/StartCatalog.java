package com.dalsaza.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment;
import com.vk.api.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.time.Duration;

/** The README's start: the gift catalog for -Duser (default 1) on the API stand-in, printed as shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w590dp-h1400dp")
public class StartCatalog {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.launch(URI.create(System.getProperty("api.url")).getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            GiftsCatalogFragment.startWithUser(app, Integer.getInteger("user", 1), "start");
            Activity screen = Robolectric.buildActivity(TabletDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 500 && ((TextView) screen.findViewById(R.id.gifts_count)).length() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View v) {
        if (!v.isShown()) return;
        View picture = v.findViewById(R.id.gift_picture);
        if (picture != null && picture.getParent() == v) {
            System.out.println("  " + picture.getContentDescription() + ": " + ((TextView) v.findViewById(R.id.gift_price)).getText());
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
