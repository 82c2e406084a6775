/*
 * Downloads a URL to a file with OkHttp on OkHttp's own threads and reports progress, success or
 * failure through a listener, posting every callback to the main thread. One shared instance holds
 * the client and the main-thread handler. Progress goes out as whole percentages and only when the
 * value changes, and a failed download deletes the partial file.
 */
package com.evradex.network.upgrade;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载，回调在主线程
 */
public class FileDownloader {
    private static final FileDownloader sInstance = new FileDownloader();
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface DownLoadListener {
        void onDownloading(int progress);

        void onDownloadSuccess();

        void onDownloadFailed(String reason);
    }

    public static FileDownloader getInstance() {
        return sInstance;
    }

    /**
     * enqueue returns at once; reading the network stream and writing the file happen on an OkHttp
     * worker thread.
     */
    public void downloadFile(String url, final String savePath, final DownLoadListener listener) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures such as no network or a timeout arrive here; the
                // message may be null.
                failed(listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                // try-with-resources closes the body on every path, including the HTTP-status
                // throw below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes down the same IOException path, so the listener
                        // gets text like "HTTP 404" and any file is deleted.
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates missing parent folders; the result is not checked, so a failure
                    // shows up when FileOutputStream opens the file.
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no Content-Length.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Example: 3 MB done of 12 MB gives 25; done * 100 is computed in
                            // long, so large files do not overflow int; with an unknown length the
                            // percent stays 0.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only changes gives about one callback per percent instead of
                            // one per 8 KB chunk; with unknown length only a single 0 is sent.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mMainHandler.post(() -> listener.onDownloading(percent));
                            }
                        }
                    }
                    // Posted after both streams are closed, so the file is complete when
                    // onDownloadSuccess runs.
                    mMainHandler.post(listener::onDownloadSuccess);
                } catch (IOException e) {
                    // Removes a partly written file so no later step picks up a truncated
                    // download.
                    file.delete();
                    failed(listener, e.getMessage());
                }
            }
        });
    }

    private void failed(final DownLoadListener listener, final String reason) {
        mMainHandler.post(() -> listener.onDownloadFailed(reason));
    }
}
