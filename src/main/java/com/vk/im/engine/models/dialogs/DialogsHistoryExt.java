package com.vk.im.engine.models.dialogs;

import com.vk.im.engine.models.ProfilesInfo;

/** A page of the dialog list with the profiles it names. */
public final class DialogsHistoryExt {
    private final DialogsHistory history;
    /**
     * The engine's own object, so it can gain users after this is built.
     */
    private final ProfilesInfo profiles;

    public DialogsHistoryExt(DialogsHistory history, ProfilesInfo profiles) {
        this.history = history;
        this.profiles = profiles;
    }

    public DialogsHistory getHistory() {
        return history;
    }

    public ProfilesInfo getProfiles() {
        return profiles;
    }
}
