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

    /**
     * Moves the drawn rect and scale to the animator's values and redraws the view.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        AnimationState transform = view.transform;
        transform.currentValue = (Float) animation.getAnimatedValue("scale");
        transform.currentRect.left = (Float) animation.getAnimatedValue("left");
        transform.currentRect.top = (Float) animation.getAnimatedValue("top");
        transform.currentRect.width = (Float) animation.getAnimatedValue("width");
        transform.currentRect.height = (Float) animation.getAnimatedValue("height");
        view.invalidate();
    }
}
