/*
 * Previews the image keypad lock screen. Unlike the keypad fragments it does not extend
 * BaseKeypadFragment and builds an ImageKeypadController directly in onViewCreated, locked from
 * the start. onDestroy releases it, which assumes onViewCreated already ran.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.f.ImageKeypadController;

public class DefaultPasscodeFragment extends Fragment {
    LockScreenView defaultController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        defaultController.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is the layout just returned by onCreateView, so the controller binds to that.
        defaultController = new ImageKeypadController(getView());
        defaultController.setLocked(true);
    }
}
