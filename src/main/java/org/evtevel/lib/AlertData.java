package org.evtevel.lib;

/**
 * Title and message of an alert box.
 */
final class AlertData {

    final String title;
    final String message;

    AlertData(final String title, final String message) {
        this.title = title;
        this.message = message;
    }
}
