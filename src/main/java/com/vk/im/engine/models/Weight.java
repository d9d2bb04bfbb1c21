package com.vk.im.engine.models;

/** A dialog's place in the list, newest highest. */
public final class Weight {
    private final long value;

    private Weight(long value) {
        this.value = value;
    }

    public static Weight max() {
        // Long.MAX_VALUE is the top, so a page below max starts at the newest dialog.
        return new Weight(Long.MAX_VALUE);
    }
}
