// Part of the Google Mobile Ads stand-in: what AdView and InterstitialAd share, a load that ends
// in failure, because no ad network is here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoAdNetwork {
    AdListener adListener;

    /**
     * The failure is posted to the main looper, so a listener set right after loadAd still hears
     * it.
     */
    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }
}
