/*
 * Previews the photo PIN ("love") lock screen. onCreateView inflates the love layout, and
 * onViewCreated reveals the indicator and date-time views, creates a PhotoPinController on that
 * view and locks it. onDestroy releases the same controller, so it relies on onViewCreated having
 * run.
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

public class LoveKeypadFragment extends BaseKeypadFragment {
    PhotoPinController loveController;

    @Override
    protected LockScreenView createController() {
        // Uses getView(), so it is only called once the view exists in onViewCreated.
        return new PhotoPinController(getView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_love_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loveController.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.idicator).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        // The cast is valid because createController returns a PhotoPinController.
        loveController = (PhotoPinController) createController();
        loveController.setLocked(true);
    }
}
