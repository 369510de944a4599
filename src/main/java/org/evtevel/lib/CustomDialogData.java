package org.evtevel.lib;

/**
 * Texts of a custom dialog with up to three buttons, and the engine's id for its answer.
 */
final class CustomDialogData {

    final String title;
    final String message;
    final String leftButton;
    final String middleButton;
    final String rightButton;
    final int callbackId;

    CustomDialogData(final String title, final String message, final String leftButton,
                     final String middleButton, final String rightButton, final int callbackId) {
        this.title = title;
        this.message = message;
        this.leftButton = leftButton;
        this.middleButton = middleButton;
        this.rightButton = rightButton;
        this.callbackId = callbackId;
    }
}
