/*
 * The activity wires this view up after construction, and setCocos2dxEditText must run before any
 * keyboard or input-type call, because those calls use the text input and its listener. Each
 * native call is wrapped in a Runnable and queued with queueEvent, so the engine gets them on the
 * renderer thread in the order they were queued. The listener is detached around text changes made
 * in code, so only the user's own edits are reported.
 */
package org.evtevel.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/**
 * The engine's GL view. Pause, resume and the edits of its text input reach the engine on the
 * GL thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private Cocos2dxActivity activity;
    private RelativeLayout layout;
    private Cocos2dxRenderer renderer;
    /**
     * The text input the keyboard edits; it is null until setCocos2dxEditText runs.
     */
    private TextInputView editText;
    /**
     * The same instance is removed and re-added around changes made in code, so it must stay the
     * one that is registered.
     */
    private TextInputListener textInputListener;

    public Cocos2dxGLSurfaceView(final Context context) {
        super(context);
        // Asks for an OpenGL ES 2.0 context. GLSurfaceView honours this only before setRenderer,
        // which is why it runs here in the constructor.
        setEGLContextClientVersion(2);
        // Lets hideKeyboard give focus back to this view while in touch mode.
        setFocusableInTouchMode(true);
    }

    public void setActivity(final Cocos2dxActivity activity) {
        this.activity = activity;
    }

    /** The overlay above this view. */
    public void setLayout(final RelativeLayout layout) {
        this.layout = layout;
    }

    public void setCocos2dxRenderer(final Cocos2dxRenderer renderer) {
        this.renderer = renderer;
        // GLSurfaceView accepts one renderer for its life and starts its GL thread here, so this
        // is called once.
        setRenderer(renderer);
    }

    public void setCocos2dxEditText(final TextInputView editText) {
        this.editText = editText;
        // One listener serves both the text changes and the editor action key.
        this.textInputListener = new TextInputListener(this);
        editText.addTextChangedListener(this.textInputListener);
        editText.setOnEditorActionListener(this.textInputListener);
        // Keeps the keyboard from taking over the screen in landscape and shows Done as the action
        // key.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onPause() {
        // The engine is told of the pause before the GL thread pauses. On resume the order is
        // reversed, so the thread runs again before the engine hears of it.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxRenderer.nativeOnPause();
            }
        });
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxRenderer.nativeOnResume();
            }
        });
    }

    // ===========================================================
    // Text input
    // ===========================================================

    void onTextInserted(final String text, final String inserted, final int start, final int length) {
        // The arguments are final so that the Runnable can capture them, since it runs later on
        // the GL thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxRenderer.nativeTextInserted(text, inserted, start, length);
            }
        });
    }

    void onTextDeleted(final String text, final int start, final int count) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxRenderer.nativeTextDeleted(text, start, count);
            }
        });
    }

    void onTextReplaced(final String text, final String replacement, final int start, final int count,
                        final int length) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxRenderer.nativeTextReplaced(text, replacement, start, count, length);
            }
        });
    }

    /**
     * Sets the text input's type: several lines, hidden (password) and digits only. Setting it
     * rewrites the text, which is not an edit to report.
     */
    void setInputFlags(final boolean multiLine, final boolean password, final boolean number) {
        // Digits use the number class and everything else uses the text class.
        int type = number ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        if (password) {
            // The password variation must match the class. For a number, this gives
            // TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD.
            type |= number ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        // The multi-line flag belongs to text, so number inputs stay single-line. Multi-line plus
        // password on text gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD |
        // TYPE_TEXT_FLAG_MULTI_LINE.
        if (multiLine && !number) {
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        // Any change between this removal and the re-add below goes unreported.
        this.editText.removeTextChangedListener(this.textInputListener);
        this.editText.setInputType(type);
        this.editText.addTextChangedListener(this.textInputListener);
    }

    /** Puts the engine's text into the input, without reporting it as an edit, and shows the keyboard. */
    void showKeyboard(final String text) {
        this.editText.removeTextChangedListener(this.textInputListener);
        this.editText.setText(text);
        // Puts the cursor at the end of the new text.
        this.editText.setSelection(this.editText.length());
        // The listener is re-added before focus and keyboard, so typing from here on is reported.
        this.editText.addTextChangedListener(this.textInputListener);
        this.editText.requestFocus();
        final InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 make a plain request, neither implicit nor forced.
        imm.showSoftInput(this.editText, 0);
    }

    void hideKeyboard() {
        final InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard by the text input's window token.
        imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        // Focus returns to this view, which the constructor made focusable in touch mode.
        requestFocus();
    }
}
