/*
 * Caches users' API JSON by id and flattens it into maps of names and photos.
 */
package com.vk.im.engine.models;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The users that dialogs name, as the API gives them, by id. */
public final class ProfilesInfo {
    /**
     * Concurrent, so toSimpleInfo can iterate it while the engine writes without a
     * ConcurrentModificationException.
     */
    public final Map<Integer, JSONObject> users = new ConcurrentHashMap<>();

    public ProfilesSimpleInfo toSimpleInfo() {
        ProfilesSimpleInfo info = new ProfilesSimpleInfo();
        for (JSONObject u : users.values()) {
            // Joins the first and last name with a space, so first_name A and last_name B give "A
            // B".
            info.names.put(u.optInt("id"), u.optString("first_name") + " " + u.optString("last_name"));
            info.photos.put(u.optInt("id"), u.optString("photo"));
        }
        return info;
    }
}
