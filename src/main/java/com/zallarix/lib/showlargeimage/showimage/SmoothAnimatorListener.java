package com.zallarix.lib.showlargeimage.showimage;

import android.animation.Animator;

class SmoothAnimatorListener implements Animator.AnimatorListener {

    final SmoothImageView view;

    /**
     * Stored exactly as passed in by the creating view.
     */
    private final int mode;

    SmoothAnimatorListener(SmoothImageView view, int mode) {
        this.view = view;
        this.mode = mode;
    }
}
