/*
 * Common calls the pager adapter makes on a page's content view, whether that view is a PhotoView
 * or a ZoomableWebView.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageItemView {

    public void setTag(Object tag);

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener);

    public void setImageBitmap(Bitmap bitmap);

}
