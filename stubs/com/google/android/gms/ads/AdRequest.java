/* Stand-in for Google Mobile Ads (not served): no ad ever loads, nothing is shown, no listener is called. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
