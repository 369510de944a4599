package org.evtevel.lib;

/**
 * Reports a finished video to the engine on the GL thread.
 */
final class VideoCompletionDispatcher implements VideoCompletionListener {

    /** The engine's event code of a video that played to its end. */
    static final int EVENT_COMPLETED = 3;

    final Cocos2dxVideoHelper helper;

    VideoCompletionDispatcher(final Cocos2dxVideoHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onVideoCompleted(final int index) {
        this.helper.activity.runOnGLThread(new VideoEventTask(this.helper, index, EVENT_COMPLETED));
    }
}
