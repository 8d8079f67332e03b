/*
 * Previews the classic keypad lock screen over the shared passcode layout. onViewCreated creates a
 * ClassicKeypadController through createController and locks it, and onDestroy releases it. No
 * extra views are made visible, unlike the other keypad fragments.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.e.ClassicKeypadController;

public class PasscodeFragment2 extends BaseKeypadFragment {
    /**
     * Kept as the LockScreenView interface, so no cast is needed after createController.
     */
    LockScreenView passcodeController;

    @Override
    protected LockScreenView createController() {
        return new ClassicKeypadController(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assigned in onViewCreated, which must have run before this release.
        passcodeController.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passcodeController = createController();
        passcodeController.setLocked(true);
    }
}
