/*
 * Downloads a URL in the background with one shared OkHttp client and streams the response body
 * into a file under DOWNLOAD_PATH, reporting each stage to a DownloadListener. downloadFile works
 * out the target file, builds the request and enqueues it. On a 2xx response the callback passes
 * the body to save, which creates the directory and copies the body in 8 KB chunks while reporting
 * whole-percent progress. If save fails, the partial file is deleted before onFailure is called.
 */
package com.tallanor.downloadfile.download;

import android.os.Environment;
import android.util.Log;

import com.tallanor.downloadfile.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into DOWNLOAD_PATH, under the last segment of the URL as its name. onStart is
 * called at once; onProgress, onFinish and onFailure on OkHttp's thread.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * Public and mutable, and downloadFile reads it on every call, so reassigning it changes where
     * later downloads are written.
     */
    public static String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + "/TcnFolder/Download";

    /**
     * One client is shared by every instance and every call; the timeouts apply to each connect
     * and to each read, not to the whole transfer.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public DownloadUtil() {
    }

    public String getDownloadPath() {
        return DOWNLOAD_PATH;
    }

    public void downloadFile(String url, final DownloadListener listener) {
        listener.onStart();
        final File file = new File(DOWNLOAD_PATH, url.substring(url.lastIndexOf('/') + 1));
        Request request;
        try {
            // The builder throws IllegalArgumentException for a malformed URL or an unsupported
            // scheme; onFailure then runs on the caller's thread right after onStart, and no call
            // is made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onFailure(e.toString());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "downloadFile onFailure: " + call.request().url() + " " + e);
                listener.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status reports the code and never opens a file; the finally block
                    // still closes the response.
                    if (!response.isSuccessful()) {
                        listener.onFailure("HTTP " + response.code());
                        return;
                    }
                    save(response.body(), file, listener);
                } catch (IOException e) {
                    Log.e(TAG, "downloadFile save: " + file + " " + e);
                    // Removes the partly written file so a failed transfer leaves no truncated
                    // output under the final name.
                    file.delete();
                    listener.onFailure(e.toString());
                    return;
                } finally {
                    // Runs on every path, including the HTTP-error return and the IOException
                    // return, so the connection is always released.
                    response.close();
                }
                // Reached only when save returned normally, because both failure branches return
                // first.
                listener.onFinish(file.getPath());
            }
        });
    }

    private static void save(ResponseBody body, File file, DownloadListener listener) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // contentLength is -1 when the server sends no length; total > 0 is then false, and no
        // onProgress is sent at all.
        long total = body.contentLength();
        long done = 0;
        int percent = 0;
        byte[] buf = new byte[8192];
        // try-with-resources closes both streams even when a read or write throws;
        // FileOutputStream truncates an existing file of the same name.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                // Progress is sent only when the integer percent rises, so there are at most 100
                // calls. With total 20000: after 8192 bytes 100*8192/20000 = 40, after 16384 it is
                // 81, and at 20000 it is 100. The product is computed as a long, so large files do
                // not overflow.
                if (total > 0 && (int) (100 * done / total) > percent) {
                    percent = (int) (100 * done / total);
                    listener.onProgress(percent);
                }
            }
        }
    }
}
