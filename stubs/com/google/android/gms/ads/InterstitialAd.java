// Stand-in for Google Mobile Ads' InterstitialAd, which is not served here: its loads always fail,
// as no ad network is here, so it never becomes loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final NoAdNetwork network = new NoAdNetwork();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        network.load();
    }

    public void setAdListener(AdListener adListener) {
        network.adListener = adListener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
