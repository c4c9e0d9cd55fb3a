// Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no ad.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * These carry no width or height, unlike the SDK's sizes.
     */
    public static final AdSize LARGE_BANNER = new AdSize(), SMART_BANNER = new AdSize();
}
