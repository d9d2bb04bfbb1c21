/*
 * Fetches a page of dialogs through the engine's dialog query with an empty search, and wraps it
 * with the live profile cache.
 */
package com.vk.im.engine.commands.dialogs;

import com.vk.im.engine.ImEngine;
import com.vk.im.engine.i.ImEngineCmd;
import com.vk.im.engine.models.dialogs.DialogsHistory;
import com.vk.im.engine.models.dialogs.DialogsHistoryExt;

/** A page of the dialog list with the profiles it names. */
public final class DialogsHistoryExtGetCmd implements ImEngineCmd<DialogsHistoryExt> {
    private final DialogsHistoryGetArgs args;

    public DialogsHistoryExtGetCmd(DialogsHistoryGetArgs args) {
        this.args = args;
    }

    @Override
    public DialogsHistoryExt execute(ImEngine engine) throws Exception {
        // Only the args' source and limit reach the engine.
        return new DialogsHistoryExt(new DialogsHistory(engine.dialogs(args.source, "", args.limit)), engine.profiles);
    }
}
