package com.vk.attachpicker;

import android.content.Context;
import android.view.ViewGroup;

/** A fragment whose toolbar its host may show in the host's own header. */
public interface SupportExternalToolbarContainer {
    ViewGroup getContainerView(Context context);
}
