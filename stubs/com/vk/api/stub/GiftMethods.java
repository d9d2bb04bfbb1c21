// Stand-in for the API server's gift methods: the catalog in api-data.json "gifts", with the stock
// left and the per-user limits of the gifts sent kept in memory.
package com.vk.api.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class GiftMethods {
    static void register(ApiServer server) throws Exception {
        JSONObject data = server.data.getJSONObject("gifts");
        Map<Integer, JSONObject> items = new HashMap<>();
        Map<Integer, Integer> stock = new HashMap<>();
        JSONArray list = data.getJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            int id = item.getJSONObject("gift").getInt("id");
            for (int size : new int[]{48, 96, 256}) {
                item.getJSONObject("gift").put("thumb_" + size, String.format(data.getString("thumbs"), id, size));
            }
            items.put(id, item);
            if (item.has("stocks_left")) stock.put(id, item.getInt("stocks_left"));
        }
        Set<String> sent = new HashSet<>(); // "user:gift" of per-user-limited gifts sent

        server.register("gifts.getCatalog", params -> {
            String user = params.getOrDefault("user_id", "0");
            JSONArray categories = new JSONArray();
            Set<Integer> available = new HashSet<>();
            JSONArray source = data.getJSONArray("categories");
            for (int i = 0; i < source.length(); i++) {
                JSONObject category = source.getJSONObject(i);
                JSONArray shown = new JSONArray();
                JSONArray ids = category.getJSONArray("items");
                for (int j = 0; j < ids.length(); j++) {
                    int id = ids.getInt(j);
                    JSONObject item = new JSONObject(items.get(id).toString());
                    if (stock.containsKey(id)) {
                        if (stock.get(id) <= 0) continue;
                        item.put("stocks_left", stock.get(id));
                    }
                    if (sent.contains(user + ":" + id)) item.put("disabled", true);
                    if (!item.optBoolean("disabled")) available.add(id);
                    shown.put(item);
                }
                categories.put(new JSONObject().put("name", category.getString("name"))
                        .put("title", category.getString("title")).put("items", shown));
            }
            return new JSONObject().put("count", available.size()).put("categories", categories)
                    .put("notifications", data.getJSONArray("notifications"));
        });

        server.register("gifts.send", params -> {
            String[] users = ApiServer.param(params, "user_ids").split(",");
            JSONObject item = items.get(ApiServer.intParam(params, "gift_id", 0, 1, Integer.MAX_VALUE));
            if (item == null) throw new ApiServer.ApiError(100, "Invalid gift_id");
            int id = item.getJSONObject("gift").getInt("id");
            if (item.optBoolean("disabled")) throw new ApiServer.ApiError(15, "Gift is not available");
            if (stock.containsKey(id) && stock.get(id) < users.length) throw new ApiServer.ApiError(15, "Gift is sold out");
            for (String user : users) {
                if (item.optBoolean("limited_per_user") && sent.contains(user + ":" + id)) {
                    throw new ApiServer.ApiError(15, "Gift limit reached for user " + user);
                }
            }
            if (stock.containsKey(id)) stock.put(id, stock.get(id) - users.length);
            for (String user : users) {
                if (item.optBoolean("limited_per_user")) sent.add(user + ":" + id);
            }
            return 1;
        });
    }
}
