package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * One page of the pager: a photo view or a web view, made when first set visible, under a
 * progress bar.
 */
public class ImageItemHolder extends FrameLayout {

    private PhotoView imageView;
    private ZoomableWebView webView;
    private final ImageProgressBar progressBar;

    public ImageItemHolder(Context context) {
        super(context);
        progressBar = new ImageProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setImageViewVisibility(int visibility) {
        if (imageView == null) {
            imageView = new PhotoView(getContext());
            addView(imageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        imageView.setVisibility(visibility);
    }

    public void setZoomableImageWebViewVisibility(int visibility) {
        if (webView == null) {
            webView = new ZoomableWebView(getContext());
            addView(webView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        webView.setVisibility(visibility);
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Null unless setImageViewVisibility made the photo view.
     */
    public PhotoView getImageView() {
        return imageView;
    }

    /**
     * Null unless setZoomableImageWebViewVisibility made the web view.
     */
    public ZoomableWebView getWebView() {
        return webView;
    }

    public ImageProgressBar getProgressBar() {
        return progressBar;
    }
}
