package com.vk.api.gifts;

import android.content.Context;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.UserNotification;
import com.vk.dto.gift.CatalogedGift;
import com.vk.dto.gift.GiftCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The gift catalog for a recipient (0: several or none). */
public class GiftsGetCatalog extends ApiRequest<GiftsGetCatalog.GetCatalogResult> {
    public static class GetCatalogResult {
        public int count;
        public final List<GiftCategory> categories = new ArrayList<>();
        public final List<UserNotification> notifications = new ArrayList<>();
    }

    public GiftsGetCatalog(Context context, int userId, String ref) {
        super("gifts.getCatalog");
        param("user_id", userId);
        if (ref != null) param("ref", ref);
    }

    @Override
    protected GetCatalogResult parse(JSONObject answer) throws Exception {
        JSONObject response = answer.getJSONObject("response");
        GetCatalogResult result = new GetCatalogResult();
        result.count = response.optInt("count");
        // A gift listed in several categories is one object, so its state and search hits stay single.
        Map<Integer, CatalogedGift> seen = new HashMap<>();
        JSONArray categories = response.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            GiftCategory category = new GiftCategory(c.getString("name"), c.optString("title"));
            JSONArray items = c.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                CatalogedGift gift = new CatalogedGift(items.getJSONObject(j));
                if (seen.containsKey(gift.gift.id)) gift = seen.get(gift.gift.id);
                else seen.put(gift.gift.id, gift);
                category.getGifts().add(gift);
                category.getGiftMap().put(gift.gift.id, gift);
            }
            result.categories.add(category);
        }
        JSONArray notifications = response.optJSONArray("notifications");
        for (int i = 0; notifications != null && i < notifications.length(); i++) {
            result.notifications.add(new UserNotification(notifications.getJSONObject(i)));
        }
        return result;
    }
}
