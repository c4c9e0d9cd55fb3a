// Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no ad.
// A view with nothing to draw; loadAd loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the size, unlike the SDK, which throws if it is set twice.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
