/*
 * Mutable float rectangle (left, top, width, height) used in SmoothImageView transitions. clone
 * copies the fields and keeps the same view reference.
 */
package com.zallarix.lib.showlargeimage.showimage;

class ViewRect implements Cloneable {

    final SmoothImageView view;

    float left;

    float top;

    float width;

    float height;

    ViewRect(SmoothImageView view) {
        this.view = view;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "[left:" + left + " top:" + top + " width:" + width + " height:" + height + "]";
    }
}
