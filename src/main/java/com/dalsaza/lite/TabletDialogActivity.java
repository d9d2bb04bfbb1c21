package com.dalsaza.lite;

import android.os.Bundle;

import com.vk.core.util.Screen;
import com.vk.navigation.FragmentHostActivity;

import java.io.Serializable;

/** Hosts a fragment full screen on phones and in a dialog-sized window on tablets. */
public class TabletDialogActivity extends FragmentHostActivity {
    public static final String PARAMS = "dialog_params";

    public static class TabletDialogParams implements Serializable {
        public int widthDp = 540;
        public int heightDp = 720;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra(ARGS);
        TabletDialogParams params = args == null ? null : (TabletDialogParams) args.getSerializable(PARAMS);
        if (params != null && Screen.isTablet(this)) {
            getWindow().setLayout(Screen.dp(params.widthDp), Screen.dp(params.heightDp));
        }
    }
}
