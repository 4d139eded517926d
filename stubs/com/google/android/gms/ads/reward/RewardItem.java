/* Stand-in for Google Mobile Ads (not served): no ad ever loads, nothing is shown, no listener is called. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
