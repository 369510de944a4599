package com.zallarix.lib.showlargeimage.showimage;

/**
 * Hears when a SmoothImageView transform ends.
 */
public interface OnTransformListener{

    void onTransformComplete(int mode);
}
