/*
 * Stand-in for the ad service's AdSize (the ad SDK is not rebuilt here). Only the size that the
 * screens ask for.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
