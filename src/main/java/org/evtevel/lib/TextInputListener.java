/*
 * Watches an edit field and reports each edit to the GL surface view as a delete, insert or
 * replace. onTextChanged classifies the change and records its position and sizes.
 * afterTextChanged then cuts any new characters out of the updated text, calls the view and resets
 * the counts. text always holds the content from before the edit being reported. Editor actions
 * such as Done or Go clear the view's input flags and hide the keyboard.
 */
package org.evtevel.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TextInputListener implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * 120 matches no branch in afterTextChanged, so nothing is reported until onTextChanged sets a
     * real code.
     */
    private int eventType = 120;
    private String text = "";
    private int start = 0;
    private int count = 0;
    private int length = 0;
    private String tag;
    final Cocos2dxGLSurfaceView view;


    TextInputListener(Cocos2dxGLSurfaceView v) {
        this.view = v;
    }

    public void setTag(String t){
        this.tag = t;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(this.eventType == 121) { // DELETE
            this.view.onTextDeleted(this.text, this.start, this.count);
        } else if (this.eventType == 122) { // INS
            // Inserting "ab" at 3 gives start 3 and length 2, so characters 3 and 4 of the new
            // text are sent.
            final String s = editable.toString().substring(this.start, start + this.length);
            this.view.onTextInserted(this.text, s, this.start, this.length);
        }else if(this.eventType == 123){ // REPLACE
            final String s = editable.toString().substring(start, start + length);
            this.view.onTextReplaced(this.text, s, this.start, this.count, this.length);
        }
        // The counts are reset but eventType is kept; text becomes the new content, which serves
        // as the old text for the next edit.
        this.start = 0;
        this.count = 0;
        this.length = 0;
        this.text = editable.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.text = charSequence.toString();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
            this.view.setInputFlags(false, false, false);
            this.view.hideKeyboard();
        }
        // Returning false leaves the action unconsumed, so the default handling still runs after
        // the keyboard is hidden.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Here count is how many old characters were replaced and after is how many new ones came
        // in: after 0 means a delete, count 0 an insert, both nonzero a replace; 0 and 0 counts as
        // a delete of nothing.
        if(after == 0){
            this.eventType = 121;
        }
        else if(count == 0){
            this.eventType = 122;
        } else{
            this.eventType = 123;
        }
        this.start = start;
        this.count = count;
        this.length = after;
    }
}
