package com.zallarix.lib.showlargeimage.showimage;

/**
 * Hears when a SmoothImageView transform ends.
 */
public interface ImageItemMarker{

    void onTransformComplete(int mode);
}
