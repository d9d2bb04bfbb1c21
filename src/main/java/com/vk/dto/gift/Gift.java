package com.vk.dto.gift;

import org.json.JSONObject;

/** A gift as the API describes it; kept with its JSON, which is how it travels in parcels. */
public class Gift {
    public final int id;
    public final Integer productId;
    public final String title;
    /**
     * Package-private so CatalogedGift can parcel the raw JSON and search its keywords.
     */
    final JSONObject json;

    public Gift(JSONObject json) {
        this.json = json;
        id = json.optInt("id");
        // Null when absent, so a missing product is not confused with id 0.
        productId = json.has("product_id") ? json.optInt("product_id") : null;
        title = json.optString("title");
    }

    /** The smallest thumb at least {@code size} px wide (the largest if none is). */
    public String getImageUrl(int size) {
        // For example, size 60 picks thumb_96, while 200 and 300 both pick thumb_256.
        return json.optString(size <= 48 ? "thumb_48" : size <= 96 ? "thumb_96" : "thumb_256");
    }
}
