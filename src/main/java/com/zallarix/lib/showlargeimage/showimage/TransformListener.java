package com.zallarix.lib.showlargeimage.showimage;

/**
 * Set on smoothImageView as its transform listener. It adds no behaviour of its own.
 */
class TransformListener implements ImageItemMarker {

    final ImageShowActivity activity;

    TransformListener(ImageShowActivity activity) {
        this.activity = activity;
    }
}
