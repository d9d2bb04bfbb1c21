package com.vk.im.engine.models;

import java.util.HashMap;
import java.util.Map;

/** Users' names and photos by id. */
public final class ProfilesSimpleInfo {
    /**
     * Plain maps, freshly filled on each toSimpleInfo call.
     */
    public final Map<Integer, String> names = new HashMap<>();
    public final Map<Integer, String> photos = new HashMap<>();
}
