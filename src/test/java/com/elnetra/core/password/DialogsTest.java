/*
 * Checks the two progress dialogs. MessageProgressDialog shows its message view with the given
 * text, hides that view when built without one, and cannot be cancelled. ProgressDialogFragment
 * shows the processing text, cannot be cancelled, and fills the window width.
 */
package com.elnetra.core.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnetra.core.password.activities.MainActivity;
import com.elnetra.core.password.custom.MessageProgressDialog;
import com.elnetra.core.password.fragment.ProgressDialogFragment;
import com.readlucky.lockscreen.photokeypad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void progressDialogsShowTheirTexts() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The dialog must be shown before findViewById can find its content view.
        ProgressDialog withMessage = MessageProgressDialog.createDialog(activity, "Saving");
        withMessage.show();
        TextView message = withMessage.findViewById(R.id.text_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Saving", message.getText().toString());
        // Not cancelable, so Back or a touch outside cannot dismiss it.
        assertFalse(shadowOf(withMessage).isCancelable());

        // The overload without a message hides the text view as GONE, so it takes no space.
        ProgressDialog plain = MessageProgressDialog.createDialog(activity);
        plain.show();
        assertEquals(View.GONE, plain.findViewById(R.id.text_message).getVisibility());

        ProgressDialogFragment saving = new ProgressDialogFragment();
        saving.show(activity.getSupportFragmentManager(), null);
        // show() commits a transaction, and idling runs it so the dialog and its view exist.
        shadowOf(Looper.getMainLooper()).idle();
        TextView percent = saving.requireView().findViewById(R.id.percent_tv);
        assertEquals(activity.getString(R.string.processing), percent.getText().toString());
        assertFalse(saving.isCancelable());
        // Width comes from the dialog window's attributes, which are set to fill the parent.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT,
                saving.requireDialog().getWindow().getAttributes().width);
    }
}
