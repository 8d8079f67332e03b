/*
 * Stand-in for the full-screen ad helper of the ad library com.bsoft.core, which no registry
 * serves. It loads and shows no ad.
 */
package com.bsoft.core;

import android.content.Context;

public class FullScreenAdHelper {
    private FullScreenAdHelper() {
    }

    public static FullScreenAdHelper with(Context context) {
        return new FullScreenAdHelper();
    }

    public FullScreenAdHelper setAutoShow(boolean autoShow) {
        return this;
    }

    public FullScreenAdHelper setAdId(String adId) {
        return this;
    }

    public void load() {
    }

    public void show() {
    }
}
