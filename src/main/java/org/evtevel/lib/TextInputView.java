package org.evtevel.lib;

import android.content.Context;
import android.widget.EditText;

/**
 * The hidden edit field that receives the keyboard's text for the engine.
 */
public class TextInputView extends EditText {

    public TextInputView(final Context context) {
        super(context);
    }
}
