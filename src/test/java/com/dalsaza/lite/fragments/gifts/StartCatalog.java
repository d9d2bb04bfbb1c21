/*
 * Prints the gift catalog that a tablet-sized TabletDialogActivity shows for one user, served by
 * the local ApiServer. It goes through the views that views gives for the decor view and prints
 * each non-empty text. A gift picture's line also carries its card's price and a disabled mark.
 * The server is stopped in finally, so the port is freed even when a step throws.
 */
package com.dalsaza.lite.fragments.gifts;

import static com.dalsaza.lite.fragments.gifts.GiftsCatalogFragmentTest.*;

import android.view.View;

import com.dalsaza.lite.R;
import com.dalsaza.lite.TabletDialogActivity;
import com.vk.api.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The README's start: the gift catalog of user -Duser (default 1) on the API stand-in, printed as shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w590dp-h1400dp")
public class StartCatalog {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.launch(PORT);
        try {
            // Integer.getInteger reads the system property "user" and falls back to 1 when it is
            // absent or not a number.
            int user = Integer.getInteger("user", 1);
            System.out.println("Gift catalog for user " + user + ":");
            for (View v : views(catalog(user, TabletDialogActivity.class).getWindow().getDecorView(), 0)) {
                String text = text(v);
                if (v.getId() == R.id.gift_picture) {
                    // The picture's parent is taken as the card. An alpha below 1, such as 0.5,
                    // appends "(disabled)".
                    View card = (View) v.getParent();
                    text = "  " + text + ": " + text(card.findViewById(R.id.gift_price)) + (card.getAlpha() < 1 ? " (disabled)" : "");
                }
                // Price views are skipped because their text was already printed on the picture's
                // line; null and empty texts are dropped.
                if (text != null && !text.isEmpty() && v.getId() != R.id.gift_price) System.out.println(text);
            }
        } finally {
            server.stop();
        }
    }
}
