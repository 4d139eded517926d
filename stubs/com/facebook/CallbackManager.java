/* Stand-in for the Facebook SDK (a sign-in service): one local account, set by the system properties facebook.id, facebook.name, facebook.first_name, facebook.last_name, facebook.email and facebook.picture. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
