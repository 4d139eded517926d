/* Stand-in for the Facebook SDK (a sign-in service): one local account, set by the system properties facebook.id, facebook.name, facebook.first_name, facebook.last_name, facebook.email and facebook.picture. */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
