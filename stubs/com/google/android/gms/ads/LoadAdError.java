// Stand-in for Google Mobile Ads' LoadAdError, which is not served here: a failed load, which is
// every load, as no ad network is here.
package com.google.android.gms.ads;

public class LoadAdError {

    LoadAdError() {
    }
}
