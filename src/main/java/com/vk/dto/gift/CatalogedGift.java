/*
 * Parses a catalog entry from JSON and crosses parcels as that same JSON in string form, so the
 * constructor is the one decoding path for both. Mutable fields such as disabled are written back
 * out, so their changed values survive the trip. It also answers sold-out and search checks on the
 * entry.
 */
package com.vk.dto.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.stickers.StickerSearchUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A gift as the catalog offers it: price, stock and limits for the recipient. */
public class CatalogedGift implements Parcelable {
    public final Gift gift;
    public final String price;
    public boolean disabled;
    /**
     * Null when the JSON has no stocks_left, in which case isSoldOut reports false.
     */
    public Integer stocksLeft;
    private final boolean limitedPerUser;
    private final boolean pinned;

    public CatalogedGift(JSONObject json) {
        gift = new Gift(json.optJSONObject("gift"));
        price = json.optString("price_str");
        disabled = json.optBoolean("disabled");
        stocksLeft = json.has("stocks_left") ? json.optInt("stocks_left") : null;
        limitedPerUser = json.optBoolean("limited_per_user");
        pinned = json.optBoolean("pinned");
    }

    public boolean isLimitedPerUser() {
        return limitedPerUser;
    }

    public boolean isSoldOut() {
        // A stock of zero or less counts as sold out: stocks_left 0 gives true, and a missing key
        // gives false.
        return stocksLeft != null && stocksLeft <= 0;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** Whether the normalized title or keywords hold the normalized query. */
    public boolean matches(String query) {
        // A gift without keywords gets an empty string from optString, so only its title can
        // match.
        return StickerSearchUtils.normalize(gift.title + " " + gift.json.optString("keywords")).contains(StickerSearchUtils.normalize(query));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Writes the same keys the constructor reads, so the parcel round-trips through it.
            JSONObject json = new JSONObject().put("gift", gift.json).put("price_str", price).put("disabled", disabled)
                    .put("limited_per_user", limitedPerUser).put("pinned", pinned);
            // stocks_left is written only when set, so its absence reads back as null.
            dest.writeString((stocksLeft == null ? json : json.put("stocks_left", stocksLeft)).toString());
        } catch (JSONException e) {
            // JSONException is checked and writeToParcel can't declare it, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<CatalogedGift> CREATOR = new Creator<CatalogedGift>() {
        @Override
        public CatalogedGift createFromParcel(Parcel source) {
            try {
                // Parses the string that writeToParcel wrote, using the same constructor as the
                // API data.
                return new CatalogedGift(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public CatalogedGift[] newArray(int size) {
            return new CatalogedGift[size];
        }
    };
}
