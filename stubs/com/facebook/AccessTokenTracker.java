/* Stand-in for the Facebook SDK (a sign-in service): one local account, set by the system properties facebook.id, facebook.name, facebook.first_name, facebook.last_name, facebook.email and facebook.picture. */
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        AccessToken.trackers.add(this);
    }

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }
}
