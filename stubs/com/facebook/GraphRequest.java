/* Stand-in for the Facebook SDK (a sign-in service): one local account, set by the system properties facebook.id, facebook.name, facebook.first_name, facebook.last_name, facebook.email and facebook.picture. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread with the signed-in account. */
    public void executeAsync() {
        // Unlike the Facebook SDK, which sends the request to the Graph API, this only posts a
        // built answer to the main looper; the stored parameters, and so any fields asked for, are
        // ignored.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    JSONObject me = new JSONObject();
                    me.put("id", accessToken.getUserId());
                    me.put("name", System.getProperty("facebook.name", "Jogador Facebook"));
                    me.put("first_name", System.getProperty("facebook.first_name", "Jogador"));
                    me.put("last_name", System.getProperty("facebook.last_name", "Facebook"));
                    me.put("email", System.getProperty("facebook.email", "jogador@localhost"));
                    me.put("picture", new JSONObject().put("data", new JSONObject()
                            .put("url", System.getProperty("facebook.picture", "http://localhost/jogador.png"))));
                    callback.onCompleted(me, new GraphResponse(me));
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
        });
    }
}
