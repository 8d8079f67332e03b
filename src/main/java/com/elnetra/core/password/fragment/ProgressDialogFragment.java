/*
 * Non-cancelable full-screen progress dialog. When its view is created, the window keeps the
 * screen on, dims what lies behind it by dimAmount, gets a transparent background, and shows the
 * processing text. onResume stretches the window to match the parent in both directions.
 * progressBar and percentText are protected, so subclasses can update them once the view exists.
 */
package com.elnetra.core.password.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.readlucky.lockscreen.photokeypad.R;

public class ProgressDialogFragment extends DialogFragment {
    private static final String TAG = ProgressDialogFragment.class.getSimpleName();
    protected ProgressBar progressBar;
    protected TextView percentText;
    /**
     * Window dim level from 0 (no dim) to 1 (fully dark), 0.9 by default. It is read only in
     * onViewCreated.
     */
    private float dimAmount = 0.9f;

    public ProgressDialogFragment() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the display awake for as long as this dialog window is showing.
        requireDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Window window = requireDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = dimAmount;
        // dimAmount has effect only when FLAG_DIM_BEHIND is set.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The window background is fully transparent, so only the dim shows behind the layout.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Applies the changed dim amount and flag to the window.
        window.setAttributes(layoutParams);

        // Back presses and outside touches no longer dismiss the dialog, so the caller has to
        // dismiss it.
        setCancelable(false);

        progressBar = requireView().findViewById(R.id.progress);
        percentText = requireView().findViewById(R.id.percent_tv);
        percentText.setText(R.string.processing);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        // Runs on every resume, so the window fills the screen each time it comes back.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_saving_layout, container, false);
    }


    /**
     * Takes effect only if called before the view is created, because onViewCreated reads the
     * value once.
     */
    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }
}
