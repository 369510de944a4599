package com.zallarix.lib.showlargeimage.showimage;

import android.animation.ValueAnimator;

/**
 * 持有 {@link SmoothImageView} 的 {@link ValueAnimator} 更新监听器
 */

class SmoothAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The view whose animator updates this listener receives.
     */
    final SmoothImageView view;

    SmoothAnimatorUpdateListener(SmoothImageView view) {
        this.view = view;
    }
}
