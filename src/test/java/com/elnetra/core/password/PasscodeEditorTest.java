/*
 * Robolectric tests of the passcode editor reached from MainActivity's passcode row, for all six
 * keypad styles. openEditor() stores the style, starts MainActivity and clicks passcode_btn;
 * type() clicks keys by tag and then advances time. With no passcode stored, the editor asks for a
 * new one (text_05) and then a confirmation (text_06). With one stored, it first asks for the old
 * one (text_07). Titles and toasts are compared through string resources. A confirmed passcode is
 * saved, a success toast shows, and the home fragment returns.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.elnetra.core.password.activities.MainActivity;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.fragment.HomeFragment;
import com.readlucky.lockscreen.photokeypad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasscodeEditorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    /**
     * Style used by type() to tell tag forms apart; openEditor() sets it.
     */
    private int style;

    /**
     * Opens the passcode editor of the style from the home screen's passcode row.
     */
    private void openEditor(int style) {
        this.style = style;
        PasscodePrefs.saveStyle(style, app);
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.passcode_btn).performClick();
        // Idling lets the fragment transaction started by the click commit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the keys of the digits ('d' for delete), then lets the keypad's delayed check run.
     */
    private void type(String keys) {
        View editor = activity.findViewById(R.id.root);
        for (char key : keys.toCharArray()) {
            View view;
            if (key == 'd') {
                // Delete is tagged '\b' in style 0 and is the del_btn view in the other styles.
                view = style == 0 ? editor.findViewWithTag('\b') : editor.findViewById(R.id.del_btn);
            } else {
                // Digits are looked up as Character in style 0 and as Integer otherwise, e.g. '7'
                // or 7.
                view = editor.findViewWithTag(style == 0 ? (Object) key : (Object) (key - '0'));
            }
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private void setsPasscodeFromNothing(int style) {
        openEditor(style);
        assertEquals(app.getString(R.string.text_05), title());
        type("1397");
        assertEquals(app.getString(R.string.text_06), title());
        type("1397");
        // After a matching confirmation, the passcode is saved and the home fragment replaces the
        // editor in the root container.
        assertEquals("1397", PasscodePrefs.getPasscode(app));
        assertEquals(app.getString(R.string.msg_change_passcode_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
    }

    @Test
    public void classicStyleSetsPasscode() {
        setsPasscodeFromNothing(0);
    }

    @Test
    public void modernStyleSetsPasscode() {
        setsPasscodeFromNothing(1);
    }

    @Test
    public void iphoneStyleSetsPasscode() {
        setsPasscodeFromNothing(2);
    }

    @Test
    public void loveStyleSetsPasscode() {
        setsPasscodeFromNothing(3);
    }

    @Test
    public void waterStyleSetsPasscode() {
        setsPasscodeFromNothing(4);
    }

    @Test
    public void circleStyleSetsPasscode() {
        setsPasscodeFromNothing(5);
    }

    /**
     * For each of the three editor flows (PassCodeView, image keypad, PIN keypad): a wrong old
     * passcode vibrates and stays, a confirm mismatch returns to "new", the delete key drops a
     * digit.
     */
    @Test
    public void wrongOldPasscodeMismatchAndDeleteKey() {
        // The vibrator shadow is read after the static reset, so the 200 ms counted comes only
        // from the wrong entry.
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        for (int style : new int[]{0, 1, 5}) {
            // Each pass stores "1234" and opens a new MainActivity, so it starts at the
            // old-passcode step.
            PasscodePrefs.savePasscode("1234", app);
            openEditor(style);
            assertEquals(app.getString(R.string.text_07), title());
            ShadowVibrator.reset();
            type("9999");
            assertEquals(200, vibrator.getMilliseconds());
            assertEquals(app.getString(R.string.error_old_passcode), ShadowToast.getTextOfLatestToast());
            assertEquals(app.getString(R.string.text_07), title());

            type("1234");
            assertEquals(app.getString(R.string.text_05), title());
            type("5678");
            // The confirmation "5679" differs from "5678", so a toast shows and the editor goes
            // back to asking for a new passcode.
            type("5679");
            assertEquals(app.getString(R.string.error_new_passcode_not_match), ShadowToast.getTextOfLatestToast());
            assertEquals(app.getString(R.string.text_05), title());

            // Traced: 1, 2 gives "12", delete gives "1", then 3, 4, 5 gives "1345", which the next
            // entry confirms.
            type("12d345");
            type("1345");
            assertEquals("1345", PasscodePrefs.getPasscode(app));
        }
    }
}
