/*
 * Queues a file download with the system download service and cancels it again by the id that
 * enqueue returns.
 */
package com.evradex.network.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 用系统 DownloadManager 下载安装包
 */
public class DownloadManagerUtil {
    private final DownloadManager mManager;

    public DownloadManagerUtil(Context context) {
        mManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long download(String url, String title, String description) {
        // The request carries the APK MIME type and keeps its notification after completion; no
        // destination is set, so the download service chooses where the file goes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(description)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id is the only handle for this download, needed later by clearCurrentTask.
        return mManager.enqueue(request);
    }

    public void clearCurrentTask(long downloadId) {
        // remove cancels a download still running and deletes its file if it already finished.
        mManager.remove(downloadId);
    }
}
