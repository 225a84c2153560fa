// Stand-in for Google Mobile Ads' AdRequest, which is not served here: an ad request carries
// nothing, since no ad network is here to receive it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
