/*
 * Defines a Google sign-in flow: subclasses implement signIn() and may react to activity results
 * and to resume, where the base hooks do nothing. The shared part turns an access token into a
 * GooglePlusAuthResult. load() calls the user-info endpoint with the token as a bearer credential
 * and reads the account id and name from the JSON reply. loadBackground() wraps that blocking call
 * in an Observable built by RxUtils.background.
 */
package com.obrera.library.activity.helper.auth.googleplus;

import android.app.Activity;
import android.content.Intent;

import com.obrera.library.services.rx.RxUtils;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.Subscriber;

/**
 * Google sign-in without Play services. A sign-in gives the tokens; load() reads the account
 * (id and name) that the access token belongs to.
 */
public abstract class GooglePlusAuth {

    private static final String URI_USER_INFO = "https://www.googleapis.com/oauth2/v3/userinfo";

    public abstract Observable<GooglePlusAuthResult> signIn(Activity activity);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    /**
     * Blocking. Null when the tokens are missing or the account can't be read.
     */
    public static GooglePlusAuthResult load(String accessToken, String idToken) {
        if (accessToken == null || idToken == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(URI_USER_INFO).openConnection();
            // Only the access token is sent. The id token is not checked here and is copied into
            // the result as its token.
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            // Connect and read each give up after 10 seconds, and load() turns that into null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream stream = connection.getInputStream()) {
                final JSONObject info = new JSONObject(IOUtils.toString(stream, StandardCharsets.UTF_8));
                // The sub claim is the account id, and without it there is no result. A missing
                // name only leaves name null.
                final String id = info.optString("sub", null);
                return id == null ? null : new GooglePlusAuthResult(id, idToken, info.optString("name", null));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static Observable<GooglePlusAuthResult> loadBackground(String accessToken, String idToken) {
        return RxUtils.background((Subscriber<? super GooglePlusAuthResult> subscriber) -> {
            final GooglePlusAuthResult result = load(accessToken, idToken);
            // A null from load() becomes an error, so subscribers never receive a null result.
            if (result == null) {
                subscriber.onError(new Exception("Could not load auth result"));
            } else {
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}
