/*
 * PIN keypad variant whose onScreenShown loads the stored wallpaper unblurred as the background.
 * It behaves like PinKeypadController in every other way.
 */
package com.elnetra.core.password.controller.e;

import android.graphics.Bitmap;
import android.view.View;

import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.util.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoPinController extends PinKeypadController {

    public PhotoPinController(View view) {
        super(view);
    }

    @Override
    public void onScreenShown() {
        String wallpaper = PasscodePrefs.getWallpaper(rootView.getContext());

        // The load is synchronous and has no target size, so the wallpaper decodes under the full
        // display options alone.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(wallpaper, AppUtils.createFullOptions());
        wallpaperView.setImageBitmap(bitmap);
    }

    public PhotoPinController(View view, boolean autoInit) {
        super(view, autoInit);
    }
}
