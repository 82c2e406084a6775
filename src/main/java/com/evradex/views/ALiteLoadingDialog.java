/*
 * Shows a progress dialog kept in one static field and dismisses it again.
 */
package com.evradex.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中对话框，同一时间只有一个
 */
public class ALiteLoadingDialog {
    /**
     * Holds the dialog, and so its context, until hideDialog clears it.
     */
    private static ProgressDialog sDialog;

    public static void showDialog(Context context, String msg, int theme, boolean cancelable,
                                  DialogInterface.OnCancelListener listener) {
        // The previous dialog is dismissed first, so a second show leaves no earlier window open.
        hideDialog();
        sDialog = new ProgressDialog(context, theme);
        sDialog.setMessage(msg);
        sDialog.setCancelable(cancelable);
        sDialog.setOnCancelListener(listener);
        sDialog.show();
    }

    public static void hideDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            // Cleared so repeated hideDialog calls do nothing.
            sDialog = null;
        }
    }
}
