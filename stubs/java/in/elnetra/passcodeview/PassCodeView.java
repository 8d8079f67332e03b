/*
 * Stand-in for the keypad view in.elnetra.passcodeview.PassCodeView, which no registry here
 * serves: a row of dots for what is typed over ten digit keys and a delete key. Typing stops at
 * max_passcode_length.
 */
package in.elnetra.passcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readlucky.lockscreen.photokeypad.R;

public class PassCodeView extends LinearLayout implements View.OnClickListener {
    private static final char DELETE = '\b';
    private static final String KEYS = "123456789 0" + DELETE;

    private final StringBuilder text = new StringBuilder();
    private final TextView dots;
    private final int maxLength;
    private TextChangeListener textChangeListener;
    private KeypadPressListener keypadPressListener;

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    public interface KeypadPressListener {
        default void onKeyPressed(char key) {
        }

        default void onDigitEntered(char digit) {
        }

        default void onKeyReleased(char key) {
        }
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        maxLength = getResources().getInteger(R.integer.max_passcode_length);
        dots = new TextView(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                char key = KEYS.charAt(row * 3 + column);
                Button button = new Button(context);
                button.setText(key == DELETE ? "Del" : String.valueOf(key));
                button.setTag(key);
                button.setVisibility(key == ' ' ? INVISIBLE : VISIBLE);
                button.setOnClickListener(this);
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
    }

    @Override
    public void onClick(View v) {
        char key = (Character) v.getTag();
        if (keypadPressListener != null) {
            keypadPressListener.onKeyPressed(key);
        }
        int length = text.length();
        if (key == DELETE && length > 0) {
            text.deleteCharAt(length - 1);
        } else if (key != DELETE && length < maxLength) {
            text.append(key);
            if (keypadPressListener != null) {
                keypadPressListener.onDigitEntered(key);
            }
        }
        if (text.length() != length) {
            showDots();
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(text.toString());
            }
        }
        if (keypadPressListener != null) {
            keypadPressListener.onKeyReleased(key);
        }
    }

    private void showDots() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            shown.append('\u25CF');
        }
        dots.setText(shown);
    }

    public void reset() {
        text.setLength(0);
        showDots();
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setOnKeypadPressListener(KeypadPressListener listener) {
        keypadPressListener = listener;
    }
}
