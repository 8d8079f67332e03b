/*
 * Classic keypad variant that changes only the key art: each key shows its own numbered
 * background, and all keys share one pressed image. The blurred background and all input handling
 * are inherited.
 */
package com.elnetra.core.password.controller.e;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.elnetra.core.password.custom.KeyPadView;

public class NumberKeypadController extends ClassicKeypadController {

    public NumberKeypadController(View view) {
        super(view);
    }

    @Override
    protected void styleKey(KeyPadView keyPadView, int i) {
        keyPadView.setClickable(true);
        keyPadView.setEnableFunction(false);
        // For key 3 the default image is num3_bg. The pressed image num_selected is the same for
        // every key.
        int defaultImage = rootView.getContext().getResources().getIdentifier("num" + i + "_bg", "drawable", rootView.getContext().getPackageName());
        int pressedImage = rootView.getContext().getResources().getIdentifier("num_selected", "drawable", rootView.getContext().getPackageName());

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, rootView.getResources().getDrawable(pressedImage));
        drawable.addState(new int[]{/* default */}, rootView.getResources().getDrawable(defaultImage));
        keyPadView.setImageDrawable(drawable);
        keyPadView.setOnClickListener(this);
    }

    public NumberKeypadController(View view, boolean autoInit) {
        super(view, autoInit);
    }
}
