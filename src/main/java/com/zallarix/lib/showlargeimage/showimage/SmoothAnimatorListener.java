/*
 * Animator listener that reports only the end of a SmoothImageView transform, passing back the
 * mode it was created with. Animator also calls onAnimationEnd after a cancel, so onTransformEnd
 * runs in that case too.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.animation.Animator;

class SmoothAnimatorListener implements Animator.AnimatorListener {

    final SmoothImageView view;

    private final int mode;

    SmoothAnimatorListener(SmoothImageView view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Tells the view that its transform of this mode has ended.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.onTransformEnd(mode);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
