package com.elnetra.core.password.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes images to app files.
 */
public class ImageUtils {

    /**
     * Compresses the bitmap as JPEG on a worker thread. onSaved runs on the main thread, and only
     * when the file was written.
     */
    public static void saveBitmap(final Bitmap bitmap, final int quality, final String path,
                                  final Runnable onSaved) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                mainHandler.post(onSaved);
            }
        }).start();
    }

    public static void prepareDirectory(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }
}
