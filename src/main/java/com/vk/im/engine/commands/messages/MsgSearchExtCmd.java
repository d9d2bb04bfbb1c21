/*
 * Searches dialogs by name through the engine and returns them with a snapshot of user names and
 * photos.
 */
package com.vk.im.engine.commands.messages;

import com.vk.im.engine.ImEngine;
import com.vk.im.engine.i.ImEngineCmd;
import com.vk.im.engine.models.ProfilesSimpleInfo;
import com.vk.im.engine.models.SearchMode;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.dialogs.Dialog;

import java.util.List;

/** The dialogs whose name holds the query. */
public final class MsgSearchExtCmd implements ImEngineCmd<MsgSearchExtCmd.MsgSearchResult> {
    private final String query;
    private final Source source;

    public MsgSearchExtCmd(String query, Source source, SearchMode mode) {
        this.query = query;
        this.source = source;
    }

    @Override
    public MsgSearchResult execute(ImEngine engine) throws Exception {
        // Results are capped at 50. With CACHE, or with ACTUAL after a full sync, the engine
        // matches case-insensitively against a chat's title or the user's name. Otherwise the
        // query goes to the network, and its results are merged into the cache.
        return new MsgSearchResult(engine.dialogs(source, query, 50), engine.profiles.toSimpleInfo());
    }

    public static final class MsgSearchResult {
        private final List<Dialog> dialogs;
        /**
         * Unlike the recent-dialogs result, this is a copy made by toSimpleInfo, so later loads
         * don't change it.
         */
        private final ProfilesSimpleInfo profiles;

        MsgSearchResult(List<Dialog> dialogs, ProfilesSimpleInfo profiles) {
            this.dialogs = dialogs;
            this.profiles = profiles;
        }

        public List<Dialog> getDialogs() {
            return dialogs;
        }

        public ProfilesSimpleInfo getProfiles() {
            return profiles;
        }
    }
}
