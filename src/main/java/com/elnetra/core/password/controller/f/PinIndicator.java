/*
 * Manages a row of dot images in a container view, one dot per allowed passcode digit, and fills
 * or clears them as digits are typed or deleted. The constructor inflates maxLength dots. increase
 * and decrease move lastFilledIndex one step at a time and stop at either end, and reset clears
 * every dot. When the container is GONE, no dots are created and every method returns at once.
 */
package com.elnetra.core.password.controller.f;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.readlucky.lockscreen.photokeypad.R;

/**
 * Row of dots, one per passcode digit. lastFilledIndex is -1 when no dot is filled, so with a
 * maximum of 4 it ranges from -1 to 3.
 */
public class PinIndicator {

    private static final String TAG = PinIndicator.class.getSimpleName();

    final int maxLength;

    private ViewGroup container;
    int lastFilledIndex;

    public PinIndicator(View view) {
        container = (ViewGroup) view;
        // The dot count comes from the same max_passcode_length integer that the keypad
        // controllers compare against.
        maxLength = view.getContext().getResources().getInteger(R.integer.max_passcode_length);
        // Returning here leaves lastFilledIndex at its default 0, but every method checks
        // visibility first, so it is never used.
        if(!isVisible()){
            return;
        }

        lastFilledIndex = -1;
        for (int i = 1; i <= maxLength; i++) {
            ImageView item = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.item_indicator, container, false);
            container.addView(item);
        }
    }

    private boolean isVisible(){
        return container.getVisibility() != View.GONE;
    }

    public void decrease() {
        if(!isVisible()){
            return;
        }
        // With no filled dot this does nothing, so extra deletes are harmless.
        if(lastFilledIndex < 0){
            return;
        }
        ((ImageView) container.getChildAt(lastFilledIndex)).setImageResource(R.drawable.circle_shape);
        Log.d(TAG, "decrease state = " + lastFilledIndex);
        // The current dot is cleared before the index moves back, so with dots 0 to 2 filled,
        // decrease clears dot 2 and leaves the index at 1.
        lastFilledIndex--;
    }

    public void increase() {
        if(!isVisible()){
            return;
        }
        // With a maximum of 4 the index stops at 3, so further digits add no dots.
        if(lastFilledIndex>=maxLength-1){
            return;
        }
        lastFilledIndex++;
        ((ImageView) container.getChildAt(lastFilledIndex)).setImageResource(R.drawable.circle_shape_filled);
        Log.d(TAG, "increase state = " + lastFilledIndex);
    }

    public void reset() {
        if(!isVisible()){
            return;
        }
        // Iterates every child of the container, not just the inflated dots, so each child must be
        // an ImageView.
        for (int j = 0; j < container.getChildCount(); j++) {
            ((ImageView) container.getChildAt(j)).setImageResource(R.drawable.circle_shape);
        }
        lastFilledIndex = -1;
    }

    public void shake(){
        if(!isVisible()){
            return;
        }
        // The animation plays on the whole row rather than on any single dot.
        Animation animation = AnimationUtils.loadAnimation(container.getContext(),R.anim.shake);
        container.startAnimation(animation);
    }
}
