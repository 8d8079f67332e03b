/*
 * An image key for a keypad that can draw its digit over the image. The digit comes from the
 * view's tag, which must be an Integer, and is drawn only while the key is enabled and showNumber
 * is true. Pressing dims the key to 0.6 alpha and releasing restores full alpha. The view is also
 * its own Runnable: calling setShowNumber(true) while the digit is already shown restarts a
 * five-second timer, and when that timer fires, run hides the digit.
 */
package com.elnetra.core.password.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.readlucky.lockscreen.photokeypad.R;

public class KeyPadView extends ImageView implements Runnable {

    private static final String TAG = KeyPadView.class.getSimpleName();

    /**
     * Gates both the digit drawing and the press feedback. When false, onTouchEvent hands
     * everything to ImageView.
     */
    private boolean enabled = true;
    private boolean showNumber;
    private Paint paint;
    /**
     * Delay before run hides the digit: 5 * 1000 = 5000 ms.
     */
    private static final long DELAY_MILLIS = 5 * 1000;

    public KeyPadView(Context context) {
        super(context);
        initView();
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Shared by every constructor. Setting the view clickable lets ImageView's touch handling
     * consume presses. The paint is anti-aliased, centred and white at alpha 210 of 255, with its
     * size taken from the font_size_huge dimension.
     */
    private void initView() {
        setClickable(true);
        showNumber = false;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_huge));
        paint.setColor(Color.WHITE);
        paint.setAlpha(210);
        paint.setTextAlign(Paint.Align.CENTER);
        setPadding(2, 2, 2, 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!enabled) {
            return;
        }
        if (getTag() != null) {
            if (showNumber) {
                // draw string number
                int key = (Integer) getTag();
                int x = canvas.getWidth() / 2;
                // Ascent is negative and descent positive, so subtracting their mean moves the
                // baseline until the glyphs sit centred vertically. For example, height 200,
                // ascent -40 and descent 10 give y = 100 - (-15) = 115.
                int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;

                canvas.drawText(String.valueOf(key), x, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Alpha drops to 0.6 when the first or any later finger goes down. It returns to 1.0 when
        // any pointer lifts, when the last finger lifts, or when the gesture is cancelled.
        if (enabled) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    this.setAlpha(0.6f);
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    this.setAlpha(1.0f);
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    this.setAlpha(0.6f);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    this.setAlpha(1.0f);
                    break;
                }
            }
            // The event still reaches ImageView for click handling, but true is returned so the
            // rest of the gesture keeps coming here even if super declines it.
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        Log.d(TAG, "runnable " + getTag());
        setShowNumber(false);
    }

    public void setEnableFunction(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Redraws only when the value changes. The timer restarts only when true is set while the
     * digit is already shown. The first switch from hidden to shown posts nothing, so the digit
     * stays until another call hides it. Calling removeCallbacks first keeps at most one run
     * pending.
     */
    public void setShowNumber(boolean show) {
        boolean oldState = showNumber;
        showNumber = show;
        if (oldState != showNumber) {
            Log.d(TAG, "invalidate keypadView");
            invalidate();
        }
        if (oldState && showNumber) {
            Log.d(TAG, "post delay this");
            removeCallbacks(this);
            postDelayed(this, DELAY_MILLIS);
        }
    }
}
