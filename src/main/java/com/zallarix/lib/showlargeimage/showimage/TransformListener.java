package com.zallarix.lib.showlargeimage.showimage;

/**
 * Set on smoothImageView as its transform listener. When the zoom-in ends it shows the pager;
 * when the zoom-out ends it finishes the activity.
 */
class TransformListener implements OnTransformListener {

    final ImageShowActivity activity;

    TransformListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransformComplete(int mode) {
        if (mode == SmoothImageView.STATE_TRANSFORM_IN) {
            activity.showViewPager();
        } else if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
            activity.finish();
        }
    }
}
