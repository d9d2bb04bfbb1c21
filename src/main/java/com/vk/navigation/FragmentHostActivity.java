/*
 * Hosts one fragment. The fragment is chosen by the class name that Navigator writes into the
 * intent extras, and it receives the args bundle.
 */
package com.vk.navigation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** Shows the fragment that a Navigator names, with its args. */
public class FragmentHostActivity extends AppCompatActivity {
    public static final String FRAGMENT = "fragment";
    public static final String ARGS = "args";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT), getIntent().getBundleExtra(ARGS));
            // commitNow attaches the fragment before onCreate returns, so its view exists once the
            // activity is set up.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
