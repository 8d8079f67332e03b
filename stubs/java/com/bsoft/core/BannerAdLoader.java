/*
 * Stand-in for the banner ad loader of the ad library com.bsoft.core, which no registry serves.
 * It loads no ad and leaves its container as it is.
 */
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdLoader {
    private BannerAdLoader() {
    }

    public static BannerAdLoader create(Context context, FrameLayout container) {
        return new BannerAdLoader();
    }

    public BannerAdLoader setAdUnitId(String adUnitId) {
        return this;
    }

    public void load() {
    }
}
