/*
 * Passcode-change screen that keeps PasscodeFragment's whole verify, set and confirm flow and
 * changes only the keypad controller and the ad. After the parent's view setup, a banner loads
 * into R.id.ad_view. The parent's setup runs first, so the title and controller already exist when
 * the ad starts loading.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bsoft.core.BannerAdHelper;
import com.readlucky.lockscreen.photokeypad.R;
import com.elnetra.core.password.controller.LockScreenView;
import com.elnetra.core.password.controller.e.ClassicKeypadController;

public class AdPasscodeFragment extends PasscodeFragment {
    public AdPasscodeFragment() {}

    /**
     * Uses requireView, so it must run after the view is inflated; onViewCreated calls it after
     * super.
     */
    private void setupBannerAd() {
        // banner ad
        FrameLayout adView = requireView().findViewById(R.id.ad_view);
        BannerAdHelper.with(requireContext(), adView).setAdUnitId(getString(R.string.banner_ad_unit_id)).load();
    }

    @Override
    protected LockScreenView createController() {
        // PasscodeFragment.onViewCreated casts whatever this returns to ImageKeypadController.
        return new ClassicKeypadController(requireView());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupBannerAd();
    }

}
