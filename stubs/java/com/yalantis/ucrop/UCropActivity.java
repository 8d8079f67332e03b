/*
 * Stand-in for the crop screen of com.yalantis.ucrop. It has no UI: it decodes the source, cuts
 * the centred region of the chosen aspect ratio, writes it to the destination in the chosen
 * format and returns RESULT_OK with the output Uri, or UCrop.RESULT_ERROR.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(
                intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = source.getWidth();
            int height = source.getHeight();
            float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            if (!intent.getBooleanExtra(UCrop.EXTRA_FREE_STYLE_CROP, true) && x > 0 && y > 0) {
                if (width * y > height * x) {
                    width = Math.round(height * x / y);
                } else {
                    height = Math.round(width * y / x);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            String format = intent.getStringExtra(UCrop.EXTRA_COMPRESS_FORMAT);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(format == null ? Bitmap.CompressFormat.JPEG
                        : Bitmap.CompressFormat.valueOf(format), 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // an unreadable source decodes to null and lands here too
            e.printStackTrace();
            setResult(UCrop.RESULT_ERROR);
        }
        finish();
    }
}
