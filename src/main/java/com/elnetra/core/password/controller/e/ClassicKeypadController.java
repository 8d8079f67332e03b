/*
 * Image keypad whose ten keys use bundled normal and pressed drawables instead of shaped photo
 * tiles, shown over the blurred wallpaper from BlurPasscodeController. Key binding, input handling
 * and checking all come from ImageKeypadController.
 */
package com.elnetra.core.password.controller.e;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.elnetra.core.password.controller.f.ImageKeypadController;
import com.elnetra.core.password.custom.KeyPadView;

public class ClassicKeypadController extends ImageKeypadController {

    public ClassicKeypadController(View view) {
        super(view);
    }

    @Override
    protected void styleKey(KeyPadView keyPadView, int i) {
        keyPadView.setClickable(true);
        keyPadView.setEnableFunction(false);
        // Drawables are looked up by name, so key 7 uses btn7_normal and btn7_press. A missing
        // name gives identifier 0, and getDrawable fails on that id.
        int defaultImage = rootView.getContext().getResources().getIdentifier("btn" + i + "_normal", "drawable", rootView.getContext().getPackageName());
        int pressedImage = rootView.getContext().getResources().getIdentifier("btn" + i + "_press", "drawable", rootView.getContext().getPackageName());

        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches. The pressed state must be
        // added first, because the empty default set below matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, rootView.getResources().getDrawable(pressedImage));
        drawable.addState(new int[]{/* default */}, rootView.getResources().getDrawable(defaultImage));
        keyPadView.setImageDrawable(drawable);
        keyPadView.setOnClickListener(this);
    }

    public ClassicKeypadController(View view, boolean autoInit) {
        super(view, autoInit);
    }

    @Override
    public void onScreenShown() {
        // Replaces the parent's plain wallpaper with the shared blurred background.
        BlurPasscodeController.applyBlurBackground(wallpaperView, locked);
    }
}
