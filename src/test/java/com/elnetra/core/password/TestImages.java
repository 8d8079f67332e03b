/*
 * Writes a solid red PNG of the given size to the file and returns that file, for tests to pick as
 * if from the gallery.
 */
package com.elnetra.core.password;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images that the tests pick as if from the gallery.
 */
final class TestImages {
    private TestImages() {
    }

    static File writePng(File file, int width, int height) throws IOException {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // The stream is closed before returning, so the file is complete when it is read.
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
