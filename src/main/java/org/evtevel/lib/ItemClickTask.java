package org.evtevel.lib;

/**
 * Tells the engine which item of the list dialog was chosen; -1 means none (Back).
 */
final class ItemClickTask implements Runnable {

    final int which;

    ItemClickTask(final ItemClickListener listener, final int which) {
        this.which = which;
    }

    @Override
    public void run() {
        Cocos2dxHelper.nativeListDialogItemClicked(this.which);
    }
}
