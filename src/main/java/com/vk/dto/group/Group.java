/*
 * Parses communities from API JSON, either from one object or from the items array of a response.
 */
package com.vk.dto.group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A community as the API gives it; equal by id. */
public class Group {
    public int id;
    public String name;
    public String photo;
    public String deactivated;

    public Group() {
    }

    public Group(JSONObject o) {
        id = o.optInt("id");
        name = o.optString("name");
        photo = o.optString("photo");
        // Null rather than empty when the key is absent, so callers can test it for null.
        deactivated = o.optString("deactivated", null);
    }

    /** The groups of an answer's response.items. */
    public static ArrayList<Group> list(JSONObject answer) throws JSONException {
        // Throws JSONException if response or items is missing, unlike the lenient single-object
        // constructor.
        JSONArray items = answer.getJSONObject("response").getJSONArray("items");
        ArrayList<Group> list = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) list.add(new Group(items.getJSONObject(i)));
        return list;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so two loads of the same group with different names are equal;
        // hashCode returns id to match.
        return o instanceof Group && ((Group) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
