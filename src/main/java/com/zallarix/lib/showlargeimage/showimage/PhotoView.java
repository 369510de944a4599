package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;

/**
 * A zoomable PhotoView page for images of ordinary size.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView implements ImageItemView {

    public PhotoView(Context context) {
        super(context);
    }
}
