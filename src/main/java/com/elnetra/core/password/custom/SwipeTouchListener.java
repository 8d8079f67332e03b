/*
 * Turns fling gestures on a view into four swipe callbacks that subclasses override. onTouch feeds
 * every event to a GestureDetector. The detector's listener sorts each fling by its dominant axis
 * and direction, calls the matching callback, and reports whether it did so.
 */
package com.elnetra.core.password.custom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Handles swipe actions. Extend and override
 * onSwipeUp(),
 * onSwipeDown(),
 * onSwipeRight()
 * onSwipeLeft().
 * <p>
 * Use like so:
 * <ul>
 * <li>{@code View myView = findViewById(R.id.my_view)}</li>
 * <li>{@code myView.setOnTouchListener(new SwipeTouchListener(context) {...});}</li>
 * </ul>
 */
public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result goes straight back to the view, so an event counts as consumed
        // whenever the detector handles it.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Thresholds in pixels and in pixels per second. A swipe must exceed both on its dominant
         * axis.
         */
        private static final int MIN_DISTANCE = 100;
        private static final int MIN_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean retVal = false;
            // e1 can be null when the detector missed the down event. The resulting exception is
            // caught and the fling is reported as unhandled.
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and ties go to vertical. For example, dx
                // 150 and dy -120 is horizontal and rightward, so onSwipeRight runs if the x
                // velocity is above 100. Positive y points down the screen.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
                        if (diffX > 0) onSwipeRight();
                        else onSwipeLeft();
                        retVal = true;
                    }
                } else if (Math.abs(diffY) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
                    if (diffY > 0) onSwipeDown();
                    else onSwipeUp();
                    retVal = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return retVal;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

}
