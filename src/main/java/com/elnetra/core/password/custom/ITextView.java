/*
 * A TextView whose constructors all load a thin display typeface from the app's assets and apply
 * it, so views inflated from XML and views created in code get the same font.
 */
package com.elnetra.core.password.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class ITextView extends TextView {

    public ITextView(Context context) {
        super(context);
        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ITextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    /**
     * Builds a new Typeface from the asset file on every call, so each instance reads the font
     * again. The file must exist under assets/fonts, or createFromAsset throws.
     */
    private void applyFont() {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf");
        setTypeface(typeface);
    }
}
