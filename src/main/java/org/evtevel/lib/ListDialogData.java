package org.evtevel.lib;

/**
 * Title, message and items of a list dialog, and whether touching outside cancels it.
 */
final class ListDialogData {

    final String title;
    final String message;
    final String[] items;
    final boolean cancelable;

    ListDialogData(final String title, final String message, final String[] items,
                   final boolean cancelable) {
        this.title = title;
        this.message = message;
        this.items = items;
        this.cancelable = cancelable;
    }
}
