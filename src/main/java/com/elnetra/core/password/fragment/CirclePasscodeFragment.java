/*
 * Passcode-change screen driven by PinKeypadController. The controller hands over a finished entry
 * through onPasscodeCleared, and checkPasscode advances the inherited mode. A correct old passcode
 * leads to entering a new one, a new entry leads to confirming it, and a matching confirmation
 * saves it, pops the back stack and tells the listener. Each mode change goes through setMode,
 * which clears the controller's entry and updates the title. createController can be overridden,
 * but onViewCreated casts its result to PinKeypadController.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.controller.e.PinKeypadController;
import com.elnetra.core.password.util.AppUtils;

public class CirclePasscodeFragment extends BasePasscodeFragment {
    private static final long DELAY_MILLIS = 200;
    private PinKeypadController controller;
    private StringBuilder inputBuilder = new StringBuilder();
    private TextView titleView;

    public CirclePasscodeFragment() {
    }

    /**
     * Sets the title for the current mode.
     */
    private void updateTitle() {
        switch (mode) {
            case MODE_VERIFY_OLD:
                titleView.setText(R.string.text_07);
                break;
            case MODE_SET_NEW:
                titleView.setText(R.string.text_05);
                break;
            case MODE_CONFIRM:
                titleView.setText(R.string.text_06);
                break;
        }
    }

    /**
     * Example with a stored passcode of "1234": entering "1234" in verify mode moves to set-new.
     * Entering "5678" stores it and moves to confirm. "5678" then saves it, while "5679" toasts an
     * error and returns to set-new.
     */
    private void checkPasscode(final String passcode) {
        inputBuilder = new StringBuilder();
        String savedPasscode;
        switch (mode) {
            case MODE_VERIFY_OLD:
                savedPasscode = PasscodePrefs.getPasscode(requireActivity());
                // Only the entered value is trimmed; the stored value is compared as it is, and a
                // null stored value never matches.
                if (passcode.trim().equals(savedPasscode)) {
                    // go to set new passcode
                    setMode(MODE_SET_NEW);
                } else {
                    AppUtils.vibrate(requireActivity());
                    AppUtils.showToast(requireActivity(), R.string.error_old_passcode);
                    controller.onInputRejected();
                }
                break;
            case MODE_SET_NEW:
                // Stored without trimming, while the confirm step trims only the second entry
                // before comparing.
                newPasscode = passcode;
                setMode(MODE_CONFIRM);
                break;
            case MODE_CONFIRM:
                if (passcode.trim().equals(newPasscode)) {
                    // Saves the confirm entry as typed, untrimmed.
                    PasscodePrefs.savePasscode(passcode, requireActivity());
                    // popBackStack only enqueues the pop, so the fragment is still attached when
                    // the toast below calls requireActivity.
                    getFragmentManager().popBackStack();
                    if (listener != null) {
                        listener.onPasscodeSet(passcode);
                        // Cleared so the null report in onDestroy does not follow the real passcode.
                        listener = null;
                    }
                    AppUtils.showToast(requireActivity(), R.string.msg_change_passcode_successfully);
                } else {
                    AppUtils.vibrate(requireActivity());
                    AppUtils.showToast(requireActivity(), R.string.error_new_passcode_not_match);
                    // setMode clears the keypad, so the user starts the new passcode over.
                    setMode(MODE_SET_NEW);
                }
                break;
        }

    }

    @Override
    protected LockScreenView createController() {
        Log.e("base","core");
        return new PinKeypadController(requireView());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_circle_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        // Any subclass override of createController must return a PinKeypadController or a
        // subtype, or this cast throws.
        controller = (PinKeypadController) createController();
        controller.setListener(new LockScreenView.PasscodeListener() {
            @Override
            public void onDigitAdded(int digitLength) {

            }

            @Override
            public void onPasscodeMatched(String passcode) {
            }

            @Override
            public void onPasscodeCleared(String passcode) {
                // This is the only callback acted on; the finished entry drives the whole mode
                // sequence.
                checkPasscode(passcode);
            }

            @Override
            public void onWrongPasscode(String passcode) {

            }
        });
        // The mode was already chosen in super.onViewCreated, so the first title matches it.
        updateTitle();
    }

    /**
     * The controller is built for each view in onViewCreated, so it is released with that view.
     */
    @Override
    public void onDestroyView() {
        controller.release();
        super.onDestroyView();
    }

    @Override
    protected void setMode(int mode) {
        this.mode = mode;
        // onInputRejected is used here to clear the current entry before the next step.
        controller.onInputRejected();
        updateTitle();
        Log.e("check","inonview");
    }


}
