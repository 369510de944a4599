package org.evtevel.lib;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Owns every video view, keyed by the caller's index; calls with an index that has no view are
 * ignored.
 */
public class Cocos2dxVideoHelper {
    static VideoEventReceiver videoInstance = null;
    private static int videoTag = 0;

    private FrameLayout layout = null;
    private SparseArray<CocosVideoView> videoViews = null;
    Cocos2dxActivity activity = null;
    VideoCompletionListener completionListener = new VideoCompletionDispatcher(this);

    Cocos2dxVideoHelper(Cocos2dxActivity activity, FrameLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
        // The static receiver is replaced on each construction, so it always refers to the newest
        // helper.
        videoInstance = new VideoEventReceiver(this);
        videoViews = new SparseArray<CocosVideoView>();
    }

    final void hideAll(){
        int keyValue = 0;
        CocosVideoView view = null;
        // The count is read once, so views must not be added or removed while this loop runs.
        for (int i=0, count=videoViews.size(); i < count; i++) {
            keyValue = videoViews.keyAt(i);
            view = videoViews.get(keyValue);
            if(view != null){
                view.setScaleMode(false, 0,0);
                // Each view still present gets its scale reset and a task queued on the GL thread
                // with its own key.
                activity.runOnGLThread(new VideoTimeoutTask(this, keyValue, 1000));
            }
        }
    }

    final void createView(final int index) {
        final CocosVideoView video = new CocosVideoView(this.activity, index);
        // The index given here is the key every later call uses to find this view.
        videoViews.put(index, video);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout.addView(video, layoutParams);
        // Places the video surface above the window so the GL view does not cover it.
        video.setZOrderOnTop(true);
        video.setOnCompletionListener(completionListener);
    }

    private void seekVideo(int index, int msec){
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

    final void setVideoSource(int index, int pathType, String videoPath) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            // Only 0 (file name) and 1 (URL) are handled; other values leave the source unchanged.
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

    private void setVisible(int index, boolean isVisible) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            if (isVisible) {
                // Size is fixed before the view is shown. Hiding uses INVISIBLE, so the view keeps
                // its layout space.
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

    final void removeVideo(int index) {
        CocosVideoView videoView = videoViews.get(index);
        if(videoView != null){
            // Cleanup runs before the view leaves the map and layout; later calls with this index
            // do nothing.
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

    public static native void nativeExecuteVideoCallback(int index, int event);

}
