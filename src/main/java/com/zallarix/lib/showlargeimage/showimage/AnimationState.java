/*
 * Holds the start, end and current scale and rectangle of a SmoothImageView transition. setToStart
 * and setToEnd snap the current values to one end. They copy the rect, so later animation updates
 * to currentRect leave startRect and endRect unchanged.
 */
package com.zallarix.lib.showlargeimage.showimage;

class AnimationState {

    final SmoothImageView view;

    float startValue;

    float endValue;

    float currentValue;

    ViewRect startRect, endRect, currentRect;

    AnimationState(SmoothImageView view) {
        this.view = view;
    }

    void setToStart() {
        this.currentValue = this.startValue;
        try {
            this.currentRect = (ViewRect) this.startRect.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    void setToEnd() {
        this.currentValue = this.endValue;
        try {
            this.currentRect = (ViewRect) this.endRect.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

}
