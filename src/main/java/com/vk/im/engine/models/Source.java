package com.vk.im.engine.models;

/** Where a command reads: the engine's cache, the network (which fills it), or the cache once it holds the list. */
public enum Source {
    /**
     * NETWORK always fetches. ACTUAL fetches until a full list is cached. CACHE never fetches.
     */
    ACTUAL, NETWORK, CACHE
}
