package org.evtevel.lib;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * One video of the engine, placed in its rect (or scaled size), optionally fitted to the video's
 * aspect ratio once the video's size is known.
 */
public class CocosVideoView extends VideoView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    final int index;
    private VideoCompletionListener completionListener = null;

    private int left = 0;
    private int top = 0;
    private int rectWidth = 0;
    private int rectHeight = 0;
    private boolean keepRatio = false;
    private boolean scaleKeepRatio = false;
    private int scaleWidth = 0;
    private int scaleHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;

    public CocosVideoView(final Cocos2dxActivity activity, final int index) {
        super(activity);
        this.index = index;
        super.setOnCompletionListener(this);
        super.setOnPreparedListener(this);
    }

    void setOnCompletionListener(final VideoCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        if (this.completionListener != null) {
            this.completionListener.onVideoCompleted(this.index);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        this.videoWidth = mp.getVideoWidth();
        this.videoHeight = mp.getVideoHeight();
        fixSize();
    }

    /** A name that is not an absolute path is read from the resource path. */
    void setVideoFileName(final String fileName) {
        setVideoPath(fileName.startsWith("/") ? fileName : Cocos2dxHelper.sResourcePath + fileName);
    }

    void setVideoURL(final String url) {
        setVideoURI(Uri.parse(url));
    }

    void setVideoRect(final int left, final int top, final int maxWidth, final int maxHeight) {
        this.left = left;
        this.top = top;
        this.rectWidth = maxWidth;
        this.rectHeight = maxHeight;
        fixSize();
    }

    /** A size above 0 replaces the rect's size; false, 0, 0 goes back to the rect. */
    void setScaleMode(final boolean isSaveAspectRatio, final int scaleWidth, final int scaleHeight) {
        this.scaleKeepRatio = isSaveAspectRatio;
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        fixSize();
    }

    void setKeepRatio(final boolean isKeep) {
        this.keepRatio = isKeep;
        fixSize();
    }

    /** Lays the view out at its rect's corner with the rect's (or scaled) size. */
    void fixSize() {
        final boolean scaled = this.scaleWidth > 0 && this.scaleHeight > 0;
        int width = scaled ? this.scaleWidth : this.rectWidth;
        int height = scaled ? this.scaleHeight : this.rectHeight;
        if ((scaled ? this.scaleKeepRatio : this.keepRatio) && this.videoWidth > 0 && this.videoHeight > 0) {
            if (width * this.videoHeight > height * this.videoWidth) {
                width = height * this.videoWidth / this.videoHeight;
            } else {
                height = width * this.videoHeight / this.videoWidth;
            }
        }
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.leftMargin = this.left;
        lp.topMargin = this.top;
        setLayoutParams(lp);
    }

    /** Stops at the start, ready to play again. */
    void stopVideo() {
        pause();
        seekTo(0);
    }

    void resumeVideo() {
        start();
    }

    /** Frees the player; the video opens again on the next resume. */
    void releaseVideo() {
        suspend();
    }

    void cleanup() {
        this.completionListener = null;
        stopPlayback();
    }
}
