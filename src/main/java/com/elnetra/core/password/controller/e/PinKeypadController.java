/*
 * Numeric PIN screen built from ten Buttons and a delete key, with a PinIndicator row showing how
 * many digits are typed. Each click reaches the listener first and then handleKey, unless a check
 * is pending. handleKey feeds the sequence matcher, keeps the entered buffer and the indicator in
 * step, and toggles the delete key. When the buffer reaches max_passcode_length, a check is posted
 * 300 ms later. While it waits, verifying drops further input. run then reports the text and calls
 * checkPasscode, and onInputRejected resets the buffer and the dots.
 */
package com.elnetra.core.password.controller.e;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.controller.f.PinIndicator;
import com.elnetra.core.password.util.AppUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PinKeypadController extends LockScreenView implements Runnable, View.OnClickListener {

    /**
     * The wait lets the last dot show as filled before the check runs.
     */
    private static final long DELAY_MILLIS = 300;

    private Button keyButton1;
    private Button keyButton2;
    private Button keyButton3;
    private Button keyButton4;
    private Button keyButton5;
    private Button keyButton6;
    private Button keyButton7;
    private Button keyButton8;
    private Button keyButton9;
    private Button keyButton0;
    private View deleteButton;
    private PinIndicator indicator;
    private Handler handler;

    /**
     * Holds the digits typed so far, one char per key. It is replaced rather than cleared after a
     * rejection.
     */
    protected StringBuilder entered = new StringBuilder();
    /**
     * Set from the moment a check is posted until run finishes. onClick returns early while it is
     * true.
     */
    private boolean verifying = false;

    public PinKeypadController(View view) {
        super(view);
    }

    @Override
    protected void initKeypad() {
        // The indicator is built here, so handleKey and onInputRejected depend on initKeypad
        // having run.
        indicator = new PinIndicator(rootView.findViewById(R.id.idicator));
    }

    @Override
    protected void initViews() {
        keyButton0 = rootView.findViewById(R.id.btn0);
        // The Integer tag carries the key value that onClick reads back, so each clickable view
        // needs one.
        keyButton0.setTag(0);
        keyButton0.setOnClickListener(this);

        keyButton1 = rootView.findViewById(R.id.btn1);
        keyButton1.setTag(1);
        keyButton1.setOnClickListener(this);

        keyButton2 = rootView.findViewById(R.id.btn2);
        keyButton2.setTag(2);
        keyButton2.setOnClickListener(this);

        keyButton3 = rootView.findViewById(R.id.btn3);
        keyButton3.setTag(3);
        keyButton3.setOnClickListener(this);

        keyButton4 = rootView.findViewById(R.id.btn4);
        keyButton4.setTag(4);
        keyButton4.setOnClickListener(this);

        keyButton5 = rootView.findViewById(R.id.btn5);
        keyButton5.setTag(5);
        keyButton5.setOnClickListener(this);

        keyButton6 = rootView.findViewById(R.id.btn6);
        keyButton6.setTag(6);
        keyButton6.setOnClickListener(this);

        keyButton7 = rootView.findViewById(R.id.btn7);
        keyButton7.setTag(7);
        keyButton7.setOnClickListener(this);

        keyButton8 = rootView.findViewById(R.id.btn8);
        keyButton8.setTag(8);
        keyButton8.setOnClickListener(this);

        keyButton9 = rootView.findViewById(R.id.btn9);
        keyButton9.setTag(9);
        keyButton9.setOnClickListener(this);

        // the delete key is tagged -1
        deleteButton = rootView.findViewById(R.id.del_btn);
        // A delete key declared GONE in the layout stays GONE. Otherwise it starts hidden, because
        // nothing has been typed yet.
        if (deleteButton.getVisibility() != View.GONE)
            deleteButton.setVisibility(View.INVISIBLE);
        deleteButton.setTag(-1);
        deleteButton.setOnClickListener(this);
    }

    private void onInputChanged() {
    }

    private void handleKey(int key) {

        // Negative keys come only from the delete button's -1 tag.
        if (key < 0) {

            try {
                soundPlayer.onKeyPress();
                indicator.decrease();
                // On an empty buffer this throws. The catch below absorbs it and hides the delete
                // key, and indicator.decrease is already a no-op at that point.
                entered.deleteCharAt(entered.length() - 1);
                if (entered.length() == 0) {
                    hideDeleteButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideDeleteButton();
            }

        } else {
            // Every digit reaches the sequence matcher, even ones the length check below then
            // drops.
            sequence.matchNext(String.valueOf(key).charAt(0));

            if (sequence.isComplete()) {
                if (listener != null) {
                    listener.onPasscodeMatched(entered.toString());
                }
            }


            // Digits stop being recorded only once the buffer is longer than max_passcode_length.
            // The check further down fires on exact equality.
            if (entered.length() > rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
                return;
            }
            onInputChanged();
            showDeleteButton();

            soundPlayer.onKeyPress();
            indicator.increase();

            entered.append(key);
        }

        // The delete branch also reaches this test, so a deletion that leaves the buffer at
        // exactly the maximum also posts a check.
        if (entered.length() == rootView.getContext().getResources().getInteger(R.integer.max_passcode_length)) {
            scheduleCheck(entered.toString());
        }
    }

    private void scheduleCheck(String passcode) {
        // The Handler is created lazily on the thread of the first check, which is the click
        // thread, so run executes there too.
        if (handler == null) handler = new Handler();
        verifying = true;
        handler.postDelayed(this, DELAY_MILLIS);
    }

    @Override
    public void onInputRejected() {
        if (indicator != null) {
            indicator.reset();
        }
        // A fresh builder is assigned; the matcher state in sequence is not touched here.
        entered = new StringBuilder();
    }

    @Override
    public void onClick(View v) {
        int key = (int) v.getTag();
        if (listener != null) {
            // The listener hears every key, deletes included, even while a check is pending.
            listener.onDigitAdded(key);
        }
        if (verifying)
            return;
        handleKey(key);
    }


    public PinKeypadController(View view, boolean autoInit) {
        super(view, autoInit);
    }

    private void hideDeleteButton() {
        if (deleteButton.getVisibility() != View.GONE)
            deleteButton.setVisibility(View.INVISIBLE);
    }

    private void showDeleteButton() {
        if (deleteButton.getVisibility() != View.GONE)
            deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScreenShown() {
        String wallpaper = PasscodePrefs.getWallpaper(rootView.getContext());

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(wallpaper, AppUtils.createFullOptions());
        wallpaperView.setImageBitmap(bitmap);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onPasscodeCleared(entered.toString());
        }
        checkPasscode(entered.toString());
        verifying = false;
    }
}
