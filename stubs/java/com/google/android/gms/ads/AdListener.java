// Stand-in (stubs/) for Google Mobile Ads: ad events.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
