package com.vk.im.engine;

import com.vk.api.base.ApiRequest;
import com.vk.im.engine.i.ImEngineCmd;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.dialogs.Dialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Runs im commands on io, against its cache of dialogs and profiles that the network fills. */
public final class ImEngine {
    /**
     * The engine's own live object, handed out in command results and still changing as later
     * fetches merge users.
     */
    public final ProfilesInfo profiles = new ProfilesInfo();
    private final Map<Integer, Dialog> dialogs = new LinkedHashMap<>();
    /**
     * Set once a full network list (empty query) has loaded. From then on ACTUAL reads the cache.
     */
    private boolean synced;

    /** The command's result, on the main thread. */
    public <T> Single<T> submitSingle(Object tag, ImEngineCmd<T> cmd) {
        // Runs on the io scheduler and delivers on the main thread. An exception from execute
        // becomes the Single's error.
        return Single.fromCallable(() -> cmd.execute(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Up to limit dialogs whose name holds query (all for ""), from the cache or the network per source. */
    public synchronized List<Dialog> dialogs(Source source, String query, int limit) throws Exception {
        List<Dialog> list = new ArrayList<>();
        // NETWORK always fetches, and ACTUAL fetches until synced. CACHE never fetches.
        if (source == Source.NETWORK || source == Source.ACTUAL && !synced) {
            JSONObject r = new ApiRequest<JSONObject>("messages.getConversations") {
                protected JSONObject parse(JSONObject answer) throws Exception {
                    return answer.getJSONObject("response");
                }
            }.param("count", limit).param("q", query).execSync();
            JSONArray users = r.getJSONArray("profiles"), items = r.getJSONArray("items");
            // Users are merged and never removed. A later entry for the same id replaces the
            // earlier one.
            for (int i = 0; i < users.length(); i++) profiles.users.put(users.getJSONObject(i).getInt("id"), users.getJSONObject(i));
            for (int i = 0; i < items.length(); i++) list.add(new Dialog(items.getJSONObject(i)));
            // A full list replaces the cache, so dialogs that a search cached earlier keep the list's order.
            if (query.isEmpty()) dialogs.clear();
            for (Dialog d : list) dialogs.put(d.id, d);
            // Only a full list marks the cache synced, because a search result is partial.
            synced |= query.isEmpty();
            return list;
        }
        // A fresh name map is built on each call.
        Map<Integer, String> names = profiles.toSimpleInfo().names;
        for (Dialog d : dialogs.values()) {
            // Chats have a title; users' dialogs take the user's name by dialog id. Dialogs with
            // neither are skipped.
            String name = d.title != null ? d.title : names.get(d.id);
            // Keeps cache insertion order. An empty query matches every named dialog, and a limit
            // of 0 returns nothing.
            if (list.size() < limit && name != null && name.toLowerCase().contains(query.toLowerCase())) list.add(d);
        }
        return list;
    }
}
