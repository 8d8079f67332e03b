/*
 * Same screen, layout and banner as AdPasscodeFragment, with NumberKeypadController as the keypad.
 * It inherits the parent's passcode flow unchanged.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.e.NumberKeypadController;

public class AltPasscodeFragment extends AdPasscodeFragment {
    public AltPasscodeFragment() {}

    @Override
    protected LockScreenView createController() {
        // The parent flow casts this result to ImageKeypadController in onViewCreated.
        return new NumberKeypadController(requireView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }
}
