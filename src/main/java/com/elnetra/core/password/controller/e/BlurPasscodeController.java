/*
 * Passcode screen built on a PassCodeView widget, with a blurred copy of the wallpaper as its
 * background. initViews wires the widget: each digit goes to the inherited sequence matcher, and a
 * full-length entry is reported to the listener and then checked. onInputRejected clears the
 * widget for the next try. applyBlurBackground is static so the classic keypad controllers can
 * reuse it. It blurs the wallpaper, caches the result as a file whose URI is kept in
 * PasscodePrefs, and on later calls loads that file directly.
 */
package com.elnetra.core.password.controller.e;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.util.AppUtils;
import com.elnetra.core.password.util.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import jp.wasabeef.blurry.Blurry;

import in.elnetra.passcodeview.PassCodeView;

import java.io.File;

public class BlurPasscodeController extends LockScreenView {

    private PassCodeView passcodeView;

    public BlurPasscodeController(View view) {
        super(view);
    }

    @Override
    protected void initViews() {
        passcodeView = rootView.findViewById(R.id.passcode_view);
        passcodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // The check runs only when the text reaches exactly maxPasscodeLength, so shorter
                // partial entries are never checked. The listener hears the full text before
                // checkPasscode runs.
                if (text.length() == maxPasscodeLength) {
                    if (listener != null) {
                        listener.onPasscodeCleared(text);
                    }
                    checkPasscode(text);
                }
            }
        });

        passcodeView.setOnKeypadPressListener(new PassCodeView.KeypadPressListener() {
            @Override
            public void onKeyPressed(char key) {
                soundPlayer.onKeyPress();
            }

            @Override
            public void onDigitEntered(char passDigit) {
                // Each digit goes to the sequence matcher as it is entered, independent of the
                // length check above. A completed sequence reports a match with a null value,
                // since no passcode text is passed along here.
                sequence.matchNext(passDigit);
                if (sequence.isComplete()) {
                    if (listener != null) {
                        listener.onPasscodeMatched(null);
                    }
                }
            }
        });
    }

    @Override
    protected void initKeypad() {
    }

    @Override
    public void onInputRejected() {
        // passcodeView is only assigned in initViews, so this guard covers a rejection that
        // arrives before initialisation.
        if (passcodeView != null) {
            passcodeView.reset();
        }
    }

    public BlurPasscodeController(View view, boolean autoInit) {
        super(view, autoInit);
    }

    @Override
    public void onScreenShown() {
        // wallpaperView and locked are inherited state, read at the moment the screen is shown.
        applyBlurBackground(wallpaperView, locked);
    }

    public static void applyBlurBackground(final ImageView view, boolean locked) {
        String blurPath = PasscodePrefs.getBlurWallpaper(view.getContext());
        // A null path means no blurred copy has been cached yet, so one is built from the plain
        // wallpaper.
        if (blurPath == null) {
            Log.d("classic", "create blur image");
            String wallpaper = PasscodePrefs.getWallpaper(view.getContext());
            int[] screenSize = AppUtils.getScreenSize(view.getContext());
            // The wallpaper is decoded at 60% of the screen size before blurring. For example, a
            // 1080x1920 screen gives a 648x1152 target, which keeps the bitmap passed to the blur
            // smaller than full screen.
            ImageSize targetImageSize = new ImageSize((int) (screenSize[0] * 0.6f), (int) (screenSize[1] * 0.6f));
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(wallpaper, targetImageSize, AppUtils.createFullOptions());
            if (bitmap != null) {
                Blurry.with(view.getContext())
                        .radius(16)
                        .sampling(1)
                        .from(bitmap)
                        .into(view);

                // save the blurred image
                Bitmap source = ((BitmapDrawable) view.getDrawable()).getBitmap();
                // While locked, the blurred image is shown but not saved. No URI is stored, so the
                // next call blurs the wallpaper again.
                if (locked) return;
                // The copy is written under filesDir/blur. mkdirs creates that folder on first
                // use.
                final File backup = new File(view.getContext().getFilesDir() + "/blur", "blurBackup.jpg");
                backup.getParentFile().mkdirs();
                // The preference is written only in the completion callback, so the else branch
                // below sees a path only after saveBitmap has run that callback.
                ImageUtils.saveBitmap(source, 80, backup.getPath(), new Runnable() {
                    @Override
                    public void run() {
                        Log.d("classic", "save save");
                        PasscodePrefs.saveBlurWallpaper(Uri.fromFile(backup).toString(), view.getContext());
                    }
                });
            }
        } else {
            Log.d("classic", "load blur path");
            // A cached blur is loaded at its stored size, with no target size, unlike the
            // wallpaper decode above.
            view.setImageBitmap(ImageLoader.getInstance().loadImageSync(blurPath, AppUtils.createFullOptions()));
        }
    }
}
