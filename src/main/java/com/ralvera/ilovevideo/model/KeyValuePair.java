/*
 * Pairs a Long key with any value; both are fixed at construction, may be null, and are returned
 * as given.
 */
package com.ralvera.ilovevideo.model;

public final class KeyValuePair {
    private Long key;
    private Object value;

    public KeyValuePair(Long key, Object value) {
        this.key = key;
        this.value = value;
    }

    public final Long getKey() {
        return key;
    }

    public final Object getValue() {
        return value;
    }
}
