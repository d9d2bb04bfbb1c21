/*
 * Filters for the dialog list; MAIN is the only value.
 */
package com.vk.im.engine.models.dialogs;

public enum DialogsFilter {
    MAIN
}
