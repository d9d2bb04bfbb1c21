// Stand-in for the API's community, streaming and conversation methods, answering from api-data.json.
package com.vk.api.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Registers handlers on the server that answer from its loaded data: each groups handler keeps the
 * entries of the groups array whose admin_level reaches the filter value (search also needs the
 * name to contain q, case ignored) or whose flag is true, and returns them with count set to how
 * many were kept.
 */
final class GroupMethods {
    static void register(ApiServer server) throws Exception {
        JSONArray groups = server.data.getJSONArray("groups");
        server.register("groups.get", params -> {
            int level = ApiServer.intParam(params, "filter", 0, 0, 3);
            return items(groups, g -> g.optInt("admin_level") >= level);
        }).register("groups.search", params -> {
            int level = ApiServer.intParam(params, "filter", 0, 0, 3);
            String q = ApiServer.param(params, "q");
            return items(groups, g -> g.optInt("admin_level") >= level && holds(g.optString("name"), q));
        }).register("groups.getForCommentsImpersonation", params -> items(groups, g -> g.optBoolean("comment_as")))
                .register("video.getGroupsForStreaming", params -> items(groups, g -> g.optBoolean("can_stream")))
                .register("messages.getConversations", params -> conversations(server.data, params));
    }

    private static JSONObject items(JSONArray all, Predicate<JSONObject> keep) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) if (keep.test(all.getJSONObject(i))) items.put(all.getJSONObject(i));
        return new JSONObject().put("count", items.length()).put("items", items);
    }

    private static boolean holds(String name, String q) {
        return name.toLowerCase().contains(q.toLowerCase());
    }

    /** Newest first, up to count, whose title (a user's name for a user's dialog) holds q; with those users. */
    private static JSONObject conversations(JSONObject data, Map<String, String> params) throws Exception {
        int count = ApiServer.intParam(params, "count", 20, 1, 200);
        String q = params.getOrDefault("q", "");
        JSONArray all = data.getJSONArray("conversations"), users = data.getJSONArray("users");
        JSONArray items = new JSONArray(), profiles = new JSONArray();
        for (int i = 0; i < all.length() && items.length() < count; i++) {
            JSONObject c = all.getJSONObject(i), user = null;
            for (int j = 0; j < users.length(); j++) if (users.getJSONObject(j).getInt("id") == c.getInt("id")) user = users.getJSONObject(j);
            String title = user != null ? user.getString("first_name") + " " + user.getString("last_name") : c.getString("title");
            if (!holds(title, q)) continue;
            items.put(c);
            if (user != null) profiles.put(user);
        }
        return new JSONObject().put("count", items.length()).put("items", items).put("profiles", profiles);
    }
}
