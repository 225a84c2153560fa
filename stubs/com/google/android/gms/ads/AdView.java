// Stand-in for Google Mobile Ads' AdView, which is not served here: an empty banner view usable
// from layout XML whose loads always fail, as no ad network is here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final NoAdNetwork network = new NoAdNetwork();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        network.load();
    }

    public void setAdListener(AdListener adListener) {
        network.adListener = adListener;
    }
}
