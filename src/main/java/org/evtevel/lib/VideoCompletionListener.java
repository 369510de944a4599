package org.evtevel.lib;

/**
 * Told when the video of a view has played to its end.
 */
interface VideoCompletionListener {

    void onVideoCompleted(int index);
}
