/*
 * A ProgressDialog drawn from a custom layout on a transparent window, with an optional message
 * line. The static factories build an indeterminate dialog that the user cannot cancel. When the
 * dialog is first shown, onCreate either fills in the message or hides its text view, and tints
 * the spinner with the accent colour.
 */
package com.elnetra.core.password.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.readlucky.lockscreen.photokeypad.R;

public class MessageProgressDialog extends ProgressDialog {

    /**
     * Set only by the message constructor. Null makes onCreate remove the text view from the
     * layout.
     */
    private String message;

    public MessageProgressDialog(Context context) {
        super(context);
    }

    public MessageProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public static ProgressDialog createDialog(Context context) {
        ProgressDialog dialog = new MessageProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog createDialog(Context context, String message) {
        ProgressDialog dialog = new MessageProgressDialog(context, message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background means only the custom layout's own drawing shows,
        // without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_progress_dialog);
        TextView text = findViewById(R.id.text_message);
        // GONE rather than INVISIBLE, so a dialog with no message takes no space for the empty
        // text line.
        if (message == null) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }
        ProgressBar progress = findViewById(R.id.progress_bar);
        Drawable d = progress.getIndeterminateDrawable();
        // MULTIPLY multiplies each pixel of the spinner drawable by the accent colour, so white
        // areas take on the accent and dark areas stay dark.
        d.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
    }
}
