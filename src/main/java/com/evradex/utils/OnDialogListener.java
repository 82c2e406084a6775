/*
 * Callbacks for a two-button dialog, each given the view of the clicked button.
 */
package com.evradex.utils;

import android.view.View;

public interface OnDialogListener {
    void onOkClick(View view);

    void onCancelClick(View view);
}
