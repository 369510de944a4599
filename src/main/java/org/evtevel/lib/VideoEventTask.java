package org.evtevel.lib;

/**
 * Tells the engine an event of one video view; runs on the GL thread.
 */
final class VideoEventTask implements Runnable {

    final Cocos2dxVideoHelper helper;
    final int index;
    final int event;

    VideoEventTask(final Cocos2dxVideoHelper helper, final int index, final int event) {
        this.helper = helper;
        this.index = index;
        this.event = event;
    }

    @Override
    public void run() {
        Cocos2dxVideoHelper.nativeExecuteVideoCallback(this.index, this.event);
    }
}
