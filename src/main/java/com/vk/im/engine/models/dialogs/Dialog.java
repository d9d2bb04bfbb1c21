package com.vk.im.engine.models.dialogs;

import org.json.JSONObject;

/** A conversation: its peer id, a title for chats (users' dialogs take the user's name), write right, theme. */
public final class Dialog {
    public final int id;
    public final String title;
    private final boolean canWrite;
    private final int themeId;

    public Dialog(JSONObject o) {
        id = o.optInt("id");
        // Null when absent, which makes ImEngine fall back to the user's name.
        title = o.optString("title", null);
        canWrite = o.optBoolean("can_write");
        // 0 when absent, which DialogThemesExt maps to its default colour.
        themeId = o.optInt("theme_id");
    }

    public boolean canWrite() {
        return canWrite;
    }

    public int getThemeId() {
        return themeId;
    }
}
