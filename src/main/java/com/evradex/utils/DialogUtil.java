/*
 * Builds two modal prompts: privacy consent, whose two buttons are routed to an OnDialogListener,
 * and the upgrade offer, whose update button starts the download while the dialog stays open.
 * Neither dialog closes on Back or an outside tap, so the user has to choose a button.
 */
package com.evradex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.evradex.R;
import com.evradex.model.bean.UpgradeBean;

public class DialogUtil {

    /**
     * 隐私提示框，text 为空时显示应用自己的隐私说明
     */
    public static void showPrivacy(Activity activity, String text, final OnDialogListener listener) {
        // A single listener serves both buttons; which tells them apart, and the clicked button
        // view is passed on.
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cast holds because this listener is attached only to the AlertDialog built
                // below.
                View button = ((AlertDialog) dialog).getButton(which);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    listener.onOkClick(button);
                } else {
                    listener.onCancelClick(button);
                }
            }
        };
        // Buttons set through the builder also dismiss the dialog after their click is handled.
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage(Utils.isStringEmpty(text) ? activity.getString(R.string.privacy_text) : text)
                .setCancelable(false)
                .setPositiveButton("同意", onClick)
                .setNegativeButton("不同意", onClick)
                .show();
    }

    /**
     * 升级提示框：强制升级时没有“跳过”，也不能关闭
     */
    public static void showUpdateDialog(final Activity activity, final UpgradeBean upgrade, final OnUpgradeListener listener) {
        boolean forceUpdate = "1".equals(upgrade.getIsForceUpdateFlag());
        // Update gets a null listener here; its real listener is set on the button after show,
        // replacing the builder's handler that would dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + upgrade.getVersionNo())
                .setMessage(upgrade.getDescription())
                .setCancelable(false)
                .setPositiveButton("更新", null);
        // A forced upgrade gets no negative button, so only Update remains.
        if (!forceUpdate) {
            builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores true under "skip_" plus the version, for example "skip_2.1.0",
                    // marking that exact version; the dialog then closes like any builder button.
                    PreferencesUtil.saveBoolean(activity, "skip_" + upgrade.getVersionNo(), true);
                    listener.skipUpgrade();
                }
            });
        }
        //“更新”开始下载，对话框保留
        builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap calls goUpgrade again with the same URL, since the dialog stays open.
                listener.goUpgrade(upgrade.getDownloadUrl());
            }
        });
    }
}
