package com.obrera.library.activity.helper.auth.googleplus;

/**
 * A Google sign-in: the account's id, the token the app's server checks, and the name.
 */
public class GooglePlusAuthResult {

    public final String id;
    public final String token;
    public final String name;

    public GooglePlusAuthResult(String id, String token, String name) {
        this.id = id;
        this.token = token;
        this.name = name;
    }
}
