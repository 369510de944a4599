package com.zallarix.lib.showlargeimage.showimage;

/**
 * Marker type with no methods.
 */
public interface ImageItemMarker{

}
