package com.vk.im.engine.models.dialogs;

import java.util.List;

/** A page of the dialog list. */
public final class DialogsHistory {
    /**
     * Holds the list as given, without copying it.
     */
    public final List<Dialog> list;

    public DialogsHistory(List<Dialog> list) {
        this.list = list;
    }
}
