/*
 * Previews the classic passcode lock screen. The classic layout is inflated first, and
 * onViewCreated reveals the date-time and indicator views, then wraps the view in a locked
 * BlurPasscodeController. onDestroy releases that controller, so the lifecycle order inflate,
 * create, release must hold.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.e.BlurPasscodeController;

public class ClassicKeypadFragment extends BaseKeypadFragment {
    BlurPasscodeController classicController;

    @Override
    protected LockScreenView createController() {
        // Needs the inflated view, which exists only from onViewCreated onward.
        return new BlurPasscodeController(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout_classic, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // classicController is assigned in onViewCreated; release depends on that having run.
        classicController.release();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.idicator).setVisibility(View.VISIBLE);
        // Safe cast because createController above returns a BlurPasscodeController.
        classicController = (BlurPasscodeController) createController();
        classicController.setLocked(true);
    }
}
