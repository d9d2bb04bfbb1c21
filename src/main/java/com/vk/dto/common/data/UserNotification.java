package com.vk.dto.common.data;

import org.json.JSONObject;

/** A notice that the API sends along with a screen's data. */
public class UserNotification {
    public final String id, title, message;

    public UserNotification(JSONObject json) {
        // optString turns missing keys into empty strings, so no field is ever null.
        id = json.optString("id");
        title = json.optString("title");
        message = json.optString("message");
    }
}
