/*
 * Stand-in for the banner ad loader of the ad library com.bsoft.core, which no registry serves.
 * It hands out the banner helper stand-in, which loads no ad and leaves its container as it is.
 */
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdLoader {
    private BannerAdLoader() {
    }

    public static BannerAdHelper create(Context context, FrameLayout container) {
        return BannerAdHelper.with(context, container);
    }
}
