/*
 * An AbsoluteLayout subclass that adds no behaviour of its own. Each constructor passes its
 * arguments straight to the matching superclass constructor, and measuring is left to
 * AbsoluteLayout.
 */
package com.elnetra.core.password.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

public class GridLayout extends AbsoluteLayout
{
    public GridLayout(Context context)
    {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument superclass constructor exists only from Lollipop on. The annotation marks
     * this for lint, so callers on older versions must not use this form.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setupLayout()
    {

    }
}
