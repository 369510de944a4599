/*
 * Handles a pick in the long-press dialog by closing the dialog, then handing the chosen row to
 * the activity's hook.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {

    final ImageShowActivity activity;

    DialogItemClickListener(ImageShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            // Forwards only when the row index lies inside the item array, so an out-of-range row
            // is dropped after dismissal.
            if (activity.dialogItems != null && activity.dialogItems.length > position) {
                activity.onDialogItemClick(activity.currentInfo, parent, view, position, id);
            }
        }
    }
}
