/*
 * Shows UI for the game on the thread that owns this handler, choosing an action by msg.what:
 * alert, list and custom dialogs, browser and settings intents, and a web dialog that can float
 * over the game. It holds the activity only through a weak reference, and branches that need the
 * activity fetch it with get() when they run. Dialog data arrives in msg.obj as typed holders or a
 * URL string, while web view options arrive in the message's Bundle. Cases 5, 9, 10 and 11 share
 * the single webDialog field: opening a new view dismisses the old one, and move, resize and close
 * act on whichever is current.
 */
package org.evtevel.lib;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevel.extend.DYWebBrowserActivity;
import com.evtevel.extend.ExtendUtils;
import com.evtevel.extend.WebDialog;

import java.lang.ref.WeakReference;

public class ActivityMessageHandler extends Handler {
    // ===========================================================
    // Fields
    // ===========================================================

    WeakReference<Cocos2dxActivity> activityRef;

    /**
     * The one web dialog now shown, or null; cases 5 and 9 replace it, case 10 clears it and case
     * 11 moves or resizes it.
     */
    private WebDialog webDialog = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ActivityMessageHandler(final Cocos2dxActivity activity) {
        this.activityRef = new WeakReference<Cocos2dxActivity>(activity);
    }

    /**
     * Expects msg.obj to be an AlertData; its Ok button reports through an AlertOkListener bound
     * to this handler.
     */
    private void showAlertDialog(final Message msg)
    {
        Cocos2dxActivity activity = this.activityRef.get();
        AlertData data = (AlertData) msg.obj;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(data.title)
                .setMessage(data.message)
                .setPositiveButton("Ok", new AlertOkListener(this))
                .create();
        // A tap outside is ignored, while the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a dialog that has a custom view, a horizontal row with one TextView for the message,
     * plus the selectable items; a chosen index goes to ItemClickListener and key presses go first
     * to DialogKeyListener.
     */
    private void showListDialog(final String title, final String message,
                                final String []items, final boolean cancelable)
    {
        LinearLayout layout = new LinearLayout(this.activityRef.get());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
        );
        layout.setLayoutParams(params);
        TextView text = new TextView(this.activityRef.get());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 3 dp on each side, converted to pixels for this screen's density, so the message does
        // not touch the dialog's edges.
        lp.leftMargin = lp.rightMargin = ExtendUtils.dipToPx(this.activityRef.get(), 3.0f);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        layout.addView(text, lp );


        AlertDialog dialog = new AlertDialog.Builder(this.activityRef.get())
                .setTitle(title)
                .setView(layout)
                .setOnKeyListener(new DialogKeyListener(this))
                .setItems(items, new ItemClickListener(this))
                .create();
        // cancelable governs only dismissal by an outside touch; key presses, back included, are
        // offered to DialogKeyListener.
        dialog.setCanceledOnTouchOutside(cancelable);
        text.setText(message);
        dialog.show();
    }

    /**
     * Takes the same AlertData as showAlertDialog, but Ok goes to FinishOnClickListener, which
     * finishes the activity.
     */
    private void showExitDialog(final Message msg)
    {
        Cocos2dxActivity activity = this.activityRef.get();
        AlertData data = (AlertData) msg.obj;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(data.title)
                .setMessage(data.message)
                .setPositiveButton("Ok", new FinishOnClickListener(this))
                .create();
        // Neither back nor an outside touch closes it, so the user leaves only through Ok, which
        // ends the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showCustomDialog(final Message msg)
    {
        CustomDialogData data = (CustomDialogData) msg.obj;
        new CustomDialog(this.activityRef.get(), data.title, data.message, data.leftButton,
                data.middleButton, data.rightButton, data.callbackId).show();
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: // alert box
                this.showAlertDialog(msg);
                break;
            case 2: // alert box that finishes the activity
                this.showExitDialog(msg);
                break;
            case 3: // custom dialog with buttons
                this.showCustomDialog(msg);
                break;
            case 4: // open url in the browser
                // msg.obj must be the URL string; with ACTION_VIEW the system picks the app that
                // opens it.
                final String url = (String) msg.obj;
                final Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                final Uri uri = Uri.parse(url);
                it.setData(uri);
                this.activityRef.get().startActivity(it);
                break;
            case 5: { // simple web view
                // Only one web dialog is kept, so any earlier one, simple or floating, is closed
                // before the new one replaces it.
                if (this.webDialog != null) {
                    this.webDialog.dismiss();
                }
                // Width and height arrive as floats and are truncated, so 320.9 becomes 320.
                final Bundle data = msg.getData();
                this.webDialog = new WebDialog(this.activityRef.get(),
                        data.getString("url"),
                        (int) data.getFloat("width"),
                        (int) data.getFloat("height"),
                        data.getBoolean("navBarOn"),
                        data.getBoolean("toolBarOn"),
                        data.getInt("origFPS"),
                        data.getBoolean("hideCloseBtn"),
                        data.getBoolean("useCache")

                );
                this.webDialog.show();
                break;
            }
            case 6: { // browser activity
                final Bundle data = msg.getData();
                Intent intent = new Intent(this.activityRef.get(), DYWebBrowserActivity.class);
                // The whole bundle is passed on as extras, so the browser activity reads the same
                // keys the engine set.
                intent.putExtras(data);
                this.activityRef.get().startActivity(intent);
                break;
            }
            case 7: { // list dialog
                ListDialogData data = (ListDialogData) msg.obj;
                this.showListDialog(data.title, data.message, data.items, data.cancelable);
                break;
            }
            case 8: { // system settings page
                Intent intent = null;
                // arg1 picks the page: 0 general, 1 airplane mode, 2 wireless, 3 Wi-Fi, 4 APN, 5
                // input method, 6 sound, 7 manage applications; any other value returns without
                // opening anything.
                switch (msg.arg1) {
                    case 0:
                        intent = new Intent(Settings.ACTION_SETTINGS);
                        break;
                    case 1:
                        intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        break;
                    case 2:
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        break;
                    case 3:
                        intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        break;
                    case 4:
                        intent = new Intent(Settings.ACTION_APN_SETTINGS);
                        break;
                    case 5:
                        intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                        break;
                    case 6:
                        intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                        break;
                    case 7:
                        intent= new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        break;
                    default:
                        return;
                }
                this.activityRef.get().startActivity(intent);
                break;
            }
            case 9: { // floating web view
                if (this.webDialog != null) {
                    this.webDialog.dismiss();
                }
                final Bundle data = msg.getData();
                // A floating view has no nav bar, toolbar or close button, so closing it is left
                // to case 10 or to a later case 5 or 9.
                this.webDialog = new WebDialog(
                        this.activityRef.get(),
                        data.getString("url"),
                        (int) data.getFloat("width"),
                        (int) data.getFloat("height"),
                        false, // navBarOn
                        false, // toolBarOn
                        -1, // original fps
                        true,  // Hide Close Button
                        false
                );
                this.webDialog.isFloating = true;
                this.webDialog.bgColor = data.getInt("bgColor");

                final Window window = this.webDialog.getWindow();
                // With bottom-left gravity, x and y below are offsets from the screen's
                // bottom-left corner, so a larger y moves the view up.
                window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                final LayoutParams lp = window.getAttributes();
                // For example, posX 12.7 and posY 40.2 place the window 12 px from the left edge
                // and 40 px above the bottom.
                lp.x = (int) data.getFloat("posX");
                lp.y = (int) data.getFloat("posY");

                window.setAttributes(lp);
                // A non-focusable window leaves key input with the game, and touches outside the
                // dialog's area reach the game window behind it.
                window.setFlags(
                        LayoutParams.FLAG_NOT_FOCUSABLE,
                        LayoutParams.FLAG_NOT_FOCUSABLE);

                this.webDialog.show();
                break;
            }
            case 10: { // close floating web view
                // Does nothing when no web dialog exists; clearing the field also makes later case
                // 11 messages do nothing.
                if (this.webDialog != null) {
                    this.webDialog.dismiss();
                    this.webDialog = null;
                }
                break;
            }
            case 11: { // move or resize floating web view
                // Acts on the current web dialog, floating or not; if none is open the message is
                // ignored.
                if (this.webDialog != null) {
                    final Bundle data = msg.getData();
                    final Window window = this.webDialog.getWindow();
                    final LayoutParams lp = window.getAttributes();
                    final float x = data.getFloat("posX");
                    final float y = data.getFloat("posY");
                    final float width = data.getFloat("width");
                    final float height = data.getFloat("height");
                    // All four values are truncated to ints, and x and y keep the gravity set at
                    // creation, so for a floating view they still count from the bottom-left.
                    lp.x = (int) x;
                    lp.y = (int) y;
                    lp.width = (int) width;
                    lp.height = (int) height;
                    window.setAttributes(lp);
                }
            }
            default:
                break;
        }
    }

}
