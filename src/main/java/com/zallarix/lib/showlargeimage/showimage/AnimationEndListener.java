/*
 * Finishes the image activity once an animation ends; ImageShowActivity attaches it to the
 * fade-out it builds for closing, so the screen closes right after fading.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final ImageShowActivity activity;

    AnimationEndListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
