package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;

import com.zallarix.lib.showlargeimage.util.BitmapUtils;

/**
 * A page for images too long or too wide for a photo view: the image file is shown in a page that
 * can be zoomed and scrolled, without the zoom buttons.
 */
public class ZoomableWebView extends WebView implements ImageItemView {

    public ZoomableWebView(Context context) {
        super(context);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setAllowFileAccess(true);
        BitmapUtils.disableZoomControls(this);
    }

    /**
     * A long image fills the width and scrolls down; a wide one fills the height and scrolls
     * across.
     */
    public void loadLocalImage(String path, boolean isLong) {
        String fit = isLong ? "width:100%" : "height:100%";
        String html = "<html><body style=\"margin:0\"><img src=\"file://" + path + "\" style=\"" + fit
                + "\"/></body></html>";
        loadDataWithBaseURL("file://" + path, html, "text/html", "utf-8", null);
    }

    /**
     * Shown behind the page until loadLocalImage's page covers it.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public void release() {
        stopLoading();
        destroy();
    }
}
