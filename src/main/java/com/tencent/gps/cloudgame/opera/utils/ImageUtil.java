/*
 * Fetches an image over HTTP, scales it and writes it as a PNG into the share cache. downloadImage
 * moves this blocking work to the thread pool and brings the answer back to the UI thread.
 * download returns null when the body does not decode as an image, and downloadImage turns any
 * thrown error into null too.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.opera.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

    public interface ImageDownloadCallback {
        void callback(String bitmapFile);
    }

    /**
     * Downloads an image off the UI thread, scales it to width x height and saves it in the share
     * cache; the callback gets the file's path, or null when that failed, on the UI thread.
     */
    public static void downloadImage(final String url, final int width, final int height, final ImageDownloadCallback callback) {
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    path = download(url, width, height);
                } catch (Exception e) {
                    WGLog.e("download image failed: " + url, e);
                }
                // The inner Runnable can capture only a final variable, so the result is copied
                // into one.
                final String result = path;
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(result);
                    }
                });
            }
        });
    }

    private static String download(String url, int width, int height) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Five seconds to connect and ten per read; either timeout throws, and the callback gets
        // null.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        Bitmap bitmap;
        try (InputStream in = connection.getInputStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            // The connection is released even when decoding throws.
            connection.disconnect();
        }
        if (bitmap == null) {
            return null;
        }
        // Scaling ignores the aspect ratio: a 400x300 image asked for at 100x100 is squashed to a
        // square.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The name comes from the url's hash, so a second download of the same url overwrites the
        // earlier file.
        File file = new File(FilePath.getShareCacheDir(), "share_" + Integer.toHexString(url.hashCode()) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
