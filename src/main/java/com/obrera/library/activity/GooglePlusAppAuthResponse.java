package com.obrera.library.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuthAppAuth;

/**
 * Receives the browser's redirect at the end of a Google sign-in without Play services and hands
 * it to the sign-in, which closes this activity.
 */
public class GooglePlusAppAuthResponse extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GooglePlusAuthAppAuth.onResponse(this, getIntent());
    }
}
