/*
 * Stand-in for the native ad helper of the ad library com.bsoft.core, which no registry serves.
 * It loads no ad and leaves its container as it is.
 */
package com.bsoft.core;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdHelper {
    private NativeAdHelper() {
    }

    public void load() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setContainer(FrameLayout container) {
            return this;
        }

        public Builder setLayout(int layoutId) {
            return this;
        }

        public Builder setAdId(String adId) {
            return this;
        }

        public NativeAdHelper build() {
            return new NativeAdHelper();
        }
    }
}
