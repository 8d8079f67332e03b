/*
 * Passcode-change screen that reads input from a PassCodeView widget rather than a keypad
 * controller. Each text change is checked, and an entry that reaches exactly maxPasscodeLength
 * goes to checkPasscode. checkPasscode moves through the same verify, set and confirm steps as the
 * other passcode fragments. Key presses play a sound through the SoundPlayer instance, and after
 * the first title is shown a banner ad loads into R.id.ad_view.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bsoft.core.BannerAdHelper;
import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.e.BlurPasscodeController;
import com.elnetra.core.password.controller.PasscodePrefs;
import com.elnetra.core.password.sound.SoundPlayer;
import com.elnetra.core.password.util.AppUtils;

import in.elnetra.passcodeview.PassCodeView;

public class KeypadPasscodeFragment extends BasePasscodeFragment {
    private PassCodeView passCodeView;
    private TextView titleView;
    /**
     * Assigned in onViewCreated before the key listener that uses it is attached.
     */
    private SoundPlayer soundPlayer = null;

    public KeypadPasscodeFragment() {}

    /**
     * Loads the banner into R.id.ad_view.
     */
    private void setupBannerAd() {
        // banner ad
        FrameLayout adView = requireView().findViewById(R.id.ad_view);
        // Needs the inflated view, so it runs at the end of onViewCreated.
        BannerAdHelper.with(requireContext(), adView).setAdUnitId(getString(R.string.banner_ad_unit_id)).load();
    }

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
     * Same step sequence as the other passcode fragments. Example with max length 4 and a stored
     * passcode of "1111": "1111" moves to set-new, "2222" moves to confirm, and "2222" saves it. A
     * wrong old passcode resets the widget but keeps verify mode.
     */
    private void checkPasscode(final String passcode) {
        String savedPasscode;
        switch (mode) {
            case MODE_VERIFY_OLD:
                savedPasscode = PasscodePrefs.getPasscode(requireActivity());
                // Only the entered value is trimmed, and a null stored value never matches.
                if (passcode.trim().equals(savedPasscode)) {
                    // go to set new passcode
                    setMode(MODE_SET_NEW);
                } else {
                    AppUtils.vibrate(requireActivity());
                    AppUtils.showToast(requireActivity(), R.string.error_old_passcode);
                    passCodeView.reset();
                }
                break;
            case MODE_SET_NEW:
                // Kept untrimmed until the confirm entry, trimmed, is compared against it.
                newPasscode = passcode;
                setMode(MODE_CONFIRM);
                break;
            case MODE_CONFIRM:
                if (passcode.trim().equals(newPasscode)) {
                    PasscodePrefs.savePasscode(passcode, requireActivity());
                    // Here the success toast is shown before the back-stack pop is enqueued.
                    AppUtils.showToast(requireActivity(), R.string.msg_change_passcode_successfully);
                    getFragmentManager().popBackStack();
                    if (listener != null) {
                        listener.onPasscodeSet(passcode);
                        // Cleared so the null report in onDestroy does not follow the real passcode.
                        listener = null;
                    }
                } else {
                    AppUtils.vibrate(requireActivity());
                    AppUtils.showToast(requireActivity(), R.string.error_new_passcode_not_match);
                    // setMode resets the widget, so the new passcode is typed from empty.
                    setMode(MODE_SET_NEW);
                }
                break;
        }
    }

    @Override
    protected LockScreenView createController() {
        return new BlurPasscodeController(requireView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout_ver2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        soundPlayer = SoundPlayer.getInstance(requireActivity());
        titleView = view.findViewById(R.id.title);
        passCodeView = view.findViewById(R.id.passcode_view);
        passCodeView.setOnKeypadPressListener(new PassCodeView.KeypadPressListener() {
            @Override
            public void onKeyPressed(char input) {
                soundPlayer.onKeyPress();
            }

            @Override
            public void onKeyReleased(char input) {

            }
        });
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Exact equality: with a maximum of 4, "123" does nothing and "1234" is checked.
                // Text can only reach the check again after a reset.
                if (text.length() == maxPasscodeLength) {
                    checkPasscode(text);
                }
            }
        });

        // mode was set in super.onViewCreated, so this shows the first step's title.
        updateTitle();
        setupBannerAd();
    }

    @Override
    protected void setMode(int mode) {
        this.mode = mode;
        // Clearing the widget here is what lets each step start from empty text.
        passCodeView.reset();
        updateTitle();
    }


}
