package com.zallarix.lib.showlargeimage;

/**
 * Declares no members; it only serves as the value type in TagRegistry.
 */
public interface Marker {

}
