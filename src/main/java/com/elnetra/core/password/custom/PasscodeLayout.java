/*
 * A plain View that gives subclasses two hooks. Every constructor calls the protected init method
 * after the superclass setup, and the nested factory type has createView map an index to a View.
 * Both hooks are empty or abstract here, so any behaviour comes from subclasses.
 */
package com.elnetra.core.password.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class PasscodeLayout extends View {

    public PasscodeLayout(Context context) {
        super(context);
        init();
    }

    public PasscodeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasscodeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PasscodeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs during construction, before any subclass field initialisers. An override must not rely
     * on its own class's fields being set yet.
     */
    protected void init() {

    }

    public abstract static class ViewFactory {
        public ViewFactory() {
        }

        public abstract View createView(int index);
    }
}
