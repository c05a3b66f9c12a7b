/*
 * Signs in with the Play Services Google Sign-In API. A GoogleApiClient is configured to ask for
 * email and profile scopes, the account id and an id token for the web client id. A Login or Link
 * event starts the sign-in activity with request code 2. onActivityResult picks up that same code,
 * parses the result and checks it on the thread pool. It then reports either success, with the id
 * token as the token, or an error.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.obrera.library.R;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

public class HelperAuthGooglePlus implements HelperAuth.HelperAuthService {

    private final HelperAuth helper;
    private final GoogleApiClient client;

    HelperAuthGooglePlus(HelperAuth helper) {
        this.helper = helper;
        this.client = new GoogleApiClient//
                .Builder(helper.getActivity())
                .addApi(
                        Auth.GOOGLE_SIGN_IN_API,//
                        new GoogleSignInOptions//
                                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestScopes(new Scope("email"), new Scope("profile"))
                                .requestIdToken(helper.getActivity().getString(R.string.google_web_client_id))
                                .requestId()
                                .requestEmail()
                                .requestProfile()
                                .build()
                ).build();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void clear() {
        try {
            // Blocks until sign-out finishes; an IllegalStateException from it is swallowed, so
            // clear returns normally.
            Auth.GoogleSignInApi.signOut(client).await();
        } catch (IllegalStateException ignored) {

        }
    }

    @Override
    public Events.AuthExternal.Service getService() {
        return Events.AuthExternal.Service.Google;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must equal the request code used in onAuthExternalEvent; any other code is ignored here.
        if (requestCode == 2) {
            loginSuccess(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    @Override
    public void onAuthExternalEvent(Events.AuthExternal event) {
        if (helper.cannotProcessEvent(event, this)) {
            return;
        }
        if (event.type == Events.AuthExternal.Type.Login || event.type == Events.AuthExternal.Type.Link) {
            // Skips starting a second sign-in while the client is still connecting, so no result
            // event is posted for that request.
            if (!client.isConnecting()) {
                helper.getActivity().startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), 2);
            }
        } else if (event.type == Events.AuthExternal.Type.Logout) {
            // Clears the chosen account only when the client is connected; otherwise Logout does
            // nothing.
            if (client.isConnected()) {
                client.clearDefaultAccountAndReconnect();
            }
        }
    }

    private void loginSuccess(final GoogleSignInResult result) {
        RxUtils//
                .fromRunnableVoid(() -> handleSignInResult(result))//
                .subscribeOn(RxSchedulers.threadPool)//
                .subscribe(new RxSubscriberSafe<>());
    }

    private void handleSignInResult(final GoogleSignInResult result) {
        boolean success = false;
        if (result != null) {
            GoogleSignInAccount account = result.getSignInAccount();

            // All four conditions must hold; for example, an account with no email fails the check
            // even when the sign-in succeeded.
            if (result.isSuccess() && account != null && account.getEmail() != null && account.getIdToken() != null) {
                try {
                    // Set before the call so that a Throwable thrown from HelperAuth.loginSuccess
                    // resets it and results in an error event instead.
                    success = true;
                    helper.loginSuccess(this, account.getId(), account.getIdToken(), account.getDisplayName(), account.getEmail());
                } catch (Throwable ignored) {
                    success = false;
                }
            }
        }

        if (!success) {
            helper.loginError(this, null);
        }
    }

}
