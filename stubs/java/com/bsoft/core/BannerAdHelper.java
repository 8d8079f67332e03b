/*
 * Stand-in for the banner ad helper of the ad library com.bsoft.core, which no registry serves.
 * It loads no ad and leaves its container as it is.
 */
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdHelper {
    private BannerAdHelper() {
    }

    public static BannerAdHelper with(Context context, FrameLayout container) {
        return new BannerAdHelper();
    }

    public BannerAdHelper setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
