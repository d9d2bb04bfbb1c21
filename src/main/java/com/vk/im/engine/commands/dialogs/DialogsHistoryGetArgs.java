package com.vk.im.engine.commands.dialogs;

import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.Weight;
import com.vk.im.engine.models.dialogs.DialogsFilter;

/** What page of the dialog list to get: the newest limit dialogs below weight. */
public final class DialogsHistoryGetArgs {
    /**
     * Package-private; DialogsHistoryExtGetCmd reads these fields directly.
     */
    final int limit;
    final Source source;

    public DialogsHistoryGetArgs(Weight weight, DialogsFilter filter, int limit, Source source, boolean await, Object tag) {
        this.limit = limit;
        this.source = source;
    }
}
