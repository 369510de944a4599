package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown over a page while its image loads.
 */
public class ImageProgressBar extends ProgressBar {

    public ImageProgressBar(Context context) {
        super(context);
    }
}
