/*
 * Carries the engine's video calls onto the thread whose looper this handler is bound to. Each
 * message's what picks one call on the shared video helper, arg1 names the video, and arg2 and obj
 * carry that call's extra values. Senders must fill these fields to match the cases below.
 */
package org.evtevel.lib;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the engine's video calls on the UI thread: what is the call, arg1 the video's index.
 */
final class VideoEventReceiver extends Handler {

    /**
     * Message codes; each has exactly one case in handleMessage, so a new code needs a new case or
     * it falls to the default and is silently dropped.
     */
    static final int CREATE = 0;
    static final int REMOVE = 1;
    static final int SET_SOURCE = 2;
    static final int SET_RECT = 3;
    static final int SET_VISIBLE = 4;
    static final int START = 5;
    static final int PAUSE = 6;
    static final int RESUME = 7;
    static final int STOP = 8;
    static final int SEEK = 9;
    static final int KEEP_RATIO = 10;
    static final int SCALE_MODE = 11;
    static final int RELEASE = 12;
    static final int HIDE_ALL = 13;

    final Cocos2dxVideoHelper helper;

    VideoEventReceiver(final Cocos2dxVideoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void handleMessage(final Message msg) {
        final int index = msg.arg1;
        switch (msg.what) {
            case CREATE:
                this.helper.createView(index);
                break;
            case REMOVE:
                this.helper.removeVideo(index);
                break;
            case SET_SOURCE:
                this.helper.setVideoSource(index, msg.arg2, (String) msg.obj);
                break;
            // obj must be an int array of at least four values, passed on in the order
            // setVideoRect takes them; a shorter array throws here.
            case SET_RECT: {
                final int[] rect = (int[]) msg.obj;
                this.helper.setVideoRect(index, rect[0], rect[1], rect[2], rect[3]);
                break;
            }
            // arg2 is a flag: 0 means false and any other value true; the keep-ratio and
            // scale-mode cases read it the same way.
            case SET_VISIBLE:
                this.helper.setVisible(index, msg.arg2 != 0);
                break;
            case START:
                this.helper.startVideo(index);
                break;
            case PAUSE:
                this.helper.pauseVideo(index);
                break;
            case RESUME:
                this.helper.resumeVideo(index);
                break;
            case STOP:
                this.helper.stopVideo(index);
                break;
            case SEEK:
                this.helper.seekVideo(index, msg.arg2);
                break;
            case KEEP_RATIO:
                this.helper.setKeepRatio(index, msg.arg2 != 0);
                break;
            case SCALE_MODE: {
                final int[] size = (int[]) msg.obj;
                this.helper.setScaleMode(index, msg.arg2 != 0, size[0], size[1]);
                break;
            }
            case RELEASE:
                this.helper.releaseVideo(index);
                break;
            case HIDE_ALL:
                this.helper.hideAll();
                break;
            default:
                break;
        }
    }
}
