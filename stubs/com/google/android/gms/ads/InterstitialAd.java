// Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no ad.
// loadAd loads nothing, so show is never reached through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
