/*
 * Stand-in for Google Analytics v3 (a tracking service, not rebuilt): builds an event's fields.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mMap = new LinkedHashMap<>();

    /**
     * Unlike the library, no hit-type field is set, and the keys are plain names.
     */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.mMap.put("category", category);
        builder.mMap.put("action", action);
        builder.mMap.put("label", label);
        builder.mMap.put("value", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return mMap;
    }
}
