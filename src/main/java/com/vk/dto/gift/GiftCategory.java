/*
 * Holds a category's name and title, its gifts both as an ordered list and as a map keyed by id,
 * and an untyped adapter slot.
 */
package com.vk.dto.gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A named group of catalog gifts; the list showing it keeps its adapter here. */
public class GiftCategory {
    public final String name;
    private final String title;
    private final List<CatalogedGift> gifts = new ArrayList<>();
    /**
     * Filled by callers alongside the list; nothing here keeps the two in step.
     */
    private final Map<Integer, CatalogedGift> giftMap = new HashMap<>();
    /**
     * Stored untyped, so whoever reads it must cast it back.
     */
    private Object adapter;

    public GiftCategory(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, so callers add gifts to it directly.
     */
    public List<CatalogedGift> getGifts() {
        return gifts;
    }

    public Map<Integer, CatalogedGift> getGiftMap() {
        return giftMap;
    }

    public Object getAdapter() {
        return adapter;
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
    }
}
