/*
 * Shows a ListView as the whole content of an untitled dialog. setItems swaps in an ArrayAdapter
 * with one line per item. Clicks go to the listener given to setOnItemClickListener.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A dialog that lists text items, one line each.
 */
public class ImageDialog extends Dialog {

    final ListView listView;

    public ImageDialog(Context context) {
        super(context);
        // The no-title feature is requested before setContentView, because it cannot be added once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        setContentView(listView);
    }

    /**
     * Null items give an empty list.
     */
    public void setItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
                items == null ? new String[0] : items));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
