/*
 * Manages video views inside one FrameLayout, stored in a SparseArray keyed by an integer index.
 * The engine calls the static entry points; each one packs its arguments into a message for
 * videoEventReceiver, which dispatches to the matching instance method. Every instance method
 * looks the view up by index and does nothing when it is missing, so calls for a removed or
 * never-created index are ignored. Because each constructor replaces the static receiver, only the
 * helper built most recently gets messages. Events for the engine go to the GL thread as tasks, as
 * hideAll does with VideoEventTask.
 */
package org.evtevel.lib;

import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxVideoHelper {
    /**
     * A helper must be constructed before any entry point is called, since they all send through
     * this field.
     */
    static VideoEventReceiver videoEventReceiver = null;
    /**
     * The next index to hand out; it only grows, so an index is not given out again after its
     * video is removed.
     */
    private static int videoTag = 0;

    private FrameLayout layout = null;
    private SparseArray<CocosVideoView> videoViews = null;
    Cocos2dxActivity activity = null;
    /**
     * One listener shared by every view created here, bound to this helper.
     */
    VideoCompletionListener completionListener = new VideoCompletionDispatcher(this);

    Cocos2dxVideoHelper(Cocos2dxActivity activity, FrameLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
        videoEventReceiver = new VideoEventReceiver(this);
        videoViews = new SparseArray<CocosVideoView>();
    }

    /**
     * Walks the array by position, using keyAt to recover each video's index so that the GL-thread
     * task reports the right one.
     */
    final void hideAll(){
        int keyValue = 0;
        CocosVideoView view = null;
        for (int i=0, count=videoViews.size(); i < count; i++) {
            keyValue = videoViews.keyAt(i);
            view = videoViews.get(keyValue);
            if(view != null){
                view.setScaleMode(false, 0,0);
                activity.runOnGLThread(new VideoEventTask(this, keyValue, 1000));
            }
        }
    }

    /**
     * The index comes from createVideoWidget's counter, so each call adds a new key.
     */
    final void createView(final int index) {
        final CocosVideoView video = new CocosVideoView(this.activity, index);
        videoViews.put(index, video);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout.addView(video, layoutParams);
        video.setZOrderOnTop(true);
        video.setOnCompletionListener(completionListener);
    }

    final void seekVideo(int index, int msec){
        CocosVideoView view = videoViews.get(index);
        if(view != null){
            view.seekTo(msec);
        }
    }

    final void setVideoRect(int index, int left, int top, int maxWidth, int maxHeight) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.setVideoRect(left, top, maxWidth, maxHeight);
        }
    }

    /**
     * A pathType other than 0 or 1 leaves the source unchanged.
     */
    final void setVideoSource(int index, int pathType, String videoPath) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            switch (pathType) {
                case 0:
                    videoView.setVideoFileName(videoPath);
                    break;
                case 1:
                    videoView.setVideoURL(videoPath);
                    break;
            }
        }
    }

    final void setVisible(int index, boolean isVisible) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            // Only showing calls fixSize; hiding uses INVISIBLE, not GONE, so the view keeps its
            // place in the layout.
            if (isVisible) {
                videoView.fixSize();
                videoView.setVisibility(View.VISIBLE);
            }
            else {
                videoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    final void setScaleMode(int index, boolean isSaveAspectRatio, int scaleWidth, int scaleHeight) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.setScaleMode(isSaveAspectRatio, scaleWidth, scaleHeight);
        }
    }

    /**
     * Cleans up the view first, then removes it from the map and the layout; later calls with this
     * index find nothing and return.
     */
    final void removeVideo(int index) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.cleanup();
            videoViews.remove(index);
            this.layout.removeView(videoView);
        }
    }

    final void setKeepRatio(int index, boolean isKeep){
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.setKeepRatio(isKeep);
        }
    }

    final void startVideo(int index) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.start();
        }
    }

    final void pauseVideo(int index) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.pause();
        }
    }

    final void stopVideo(int index) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.stopVideo();
        }
    }

    final void resumeVideo(int index) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.resumeVideo();
        }
    }

    final void releaseVideo(int index)
    {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            videoView.releaseVideo();
        }
    }

    // ===========================================================
    // Entry points called by the engine; each runs on the UI thread through videoEventReceiver.
    // ===========================================================

    private static void sendVideoEvent(int what, int index, int arg, Object obj) {
        // obtainMessage takes a pooled Message: what is the event, arg1 the index, arg2 a small
        // integer such as pathType, a flag or msec, and obj any larger payload.
        Message msg = videoEventReceiver.obtainMessage(what, index, arg, obj);
        videoEventReceiver.sendMessage(msg);
    }

    /** Returns the new video's index, which the other calls take. */
    public static int createVideoWidget() {
        sendVideoEvent(VideoEventReceiver.CREATE, videoTag, 0, null);
        // Returns the tag before it is incremented, so the first widget gets 0 and the next gets
        // 1. The view itself is built later, but calls that use the index queue behind this
        // message on the same handler.
        return videoTag++;
    }

    public static void removeVideoWidget(int index) {
        sendVideoEvent(VideoEventReceiver.REMOVE, index, 0, null);
    }

    /** pathType 0: a file name, 1: a URL. */
    public static void setVideoWidgetSource(int index, int pathType, String videoPath) {
        sendVideoEvent(VideoEventReceiver.SET_SOURCE, index, pathType, videoPath);
    }

    public static void setVideoWidgetRect(int index, int left, int top, int maxWidth, int maxHeight) {
        // The four rect values travel as an int array in obj, since a message carries only two int
        // arguments.
        sendVideoEvent(VideoEventReceiver.SET_RECT, index, 0, new int[] {left, top, maxWidth, maxHeight});
    }

    public static void setVideoWidgetVisible(int index, boolean visible) {
        // Booleans travel in arg2 as 1 for true and 0 for false.
        sendVideoEvent(VideoEventReceiver.SET_VISIBLE, index, visible ? 1 : 0, null);
    }

    public static void playVideoWidget(int index) {
        sendVideoEvent(VideoEventReceiver.START, index, 0, null);
    }

    public static void pauseVideoWidget(int index) {
        sendVideoEvent(VideoEventReceiver.PAUSE, index, 0, null);
    }

    public static void resumeVideoWidget(int index) {
        sendVideoEvent(VideoEventReceiver.RESUME, index, 0, null);
    }

    public static void stopVideoWidget(int index) {
        sendVideoEvent(VideoEventReceiver.STOP, index, 0, null);
    }

    public static void seekVideoWidget(int index, int msec) {
        sendVideoEvent(VideoEventReceiver.SEEK, index, msec, null);
    }

    public static void setVideoWidgetKeepRatio(int index, boolean keep) {
        sendVideoEvent(VideoEventReceiver.KEEP_RATIO, index, keep ? 1 : 0, null);
    }

    public static void setVideoWidgetScaleMode(int index, boolean isSaveAspectRatio, int scaleWidth, int scaleHeight) {
        // The flag goes in arg2 and the two scale sizes go in an int array.
        sendVideoEvent(VideoEventReceiver.SCALE_MODE, index, isSaveAspectRatio ? 1 : 0,
                new int[] {scaleWidth, scaleHeight});
    }

    public static void releaseVideoWidget(int index) {
        sendVideoEvent(VideoEventReceiver.RELEASE, index, 0, null);
    }

    /** Every video goes back to its rect's size and the engine is told (event 1000) for each. */
    public static void hideAllVideoWidgets() {
        sendVideoEvent(VideoEventReceiver.HIDE_ALL, 0, 0, null);
    }

    public static native void nativeExecuteVideoCallback(int index, int event);

}
