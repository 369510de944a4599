package com.zallarix.lib.showlargeimage;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps type strings to Marker values for one Owner; put with an existing type replaces its earlier
 * marker.
 */
public class TagRegistry {

    final Owner owner;
    Map<String, Marker> entries;

    public TagRegistry(Owner owner) {
        this.owner = owner;
        entries = new HashMap<>();
    }

    public void put(String type, Marker tag) {
        entries.put(type, tag);
    }
}
