/* Stand-in for Google Mobile Ads (not served): no ad ever loads, nothing is shown, no listener is called. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
