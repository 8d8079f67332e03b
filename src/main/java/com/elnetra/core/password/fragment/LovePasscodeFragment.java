/*
 * CirclePasscodeFragment's flow with PhotoPinController as the keypad and a separate layout. The
 * parent's onViewCreated casts the controller to PinKeypadController, so this override has to
 * return one.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.e.PhotoPinController;

public class LovePasscodeFragment extends CirclePasscodeFragment {
    public LovePasscodeFragment() {
    }

    @Override
    protected LockScreenView createController() {
        // Built on the view inflated from change_passcode_love_layout, which the parent passes in
        // after inflation.
        return new PhotoPinController(requireView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_love_layout, container, false);
    }
}
