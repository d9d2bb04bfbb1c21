/*
 * Search modes for message search; PEERS is the only value.
 */
package com.vk.im.engine.models;

public enum SearchMode {
    PEERS
}
