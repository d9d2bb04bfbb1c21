/*
 * A command the engine runs on io to fetch up to limit dialogs with an empty query. It returns
 * them together with the engine's profile cache so names can be resolved.
 */
package com.vk.im.engine.commands.contacts;

import com.vk.im.engine.ImEngine;
import com.vk.im.engine.i.ImEngineCmd;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.dialogs.Dialog;

import java.util.List;

/** The most recent dialogs. */
public final class RecentAndHintsDialogsGetCmd implements ImEngineCmd<RecentAndHintsDialogsGetCmd.RecentAndHintsResult> {
    private final int limit;
    private final Source source;

    public RecentAndHintsDialogsGetCmd(int limit, Source source, boolean await, Object tag) {
        this.limit = limit;
        this.source = source;
    }

    @Override
    public RecentAndHintsResult execute(ImEngine engine) throws Exception {
        // With an empty query the engine returns the whole list. With ACTUAL it goes to the
        // network only until the first full sync, and after that it reads the cache.
        return new RecentAndHintsResult(engine.dialogs(source, "", limit), engine.profiles);
    }

    public static final class RecentAndHintsResult {
        private final List<Dialog> dialogs;
        /**
         * This is the engine's own ProfilesInfo, not a copy, so later loads change what this
         * result shows.
         */
        private final ProfilesInfo profiles;

        RecentAndHintsResult(List<Dialog> dialogs, ProfilesInfo profiles) {
            this.dialogs = dialogs;
            this.profiles = profiles;
        }

        public List<Dialog> getDialogs() {
            return dialogs;
        }

        public ProfilesInfo getProfiles() {
            return profiles;
        }
    }
}
