/*
 * Runs a Google sign-in through the AppAuth library. When signIn is subscribed, it builds an
 * authorization-code request on the main thread and hands it to an AuthorizationService, which
 * later opens GooglePlusAppAuthResponse through a PendingIntent. That activity calls onResponse,
 * which stores the returned Intent on the pending AuthRequest held in a static field. The next
 * onResume then swaps the code for tokens on a background thread and passes them to
 * loadBackground. finish reports the outcome to the subscriber at most once, all access to the
 * static request goes through the static lock, and starting a new sign-in first ends the previous
 * one with an error.
 */
package com.obrera.library.activity.helper.auth.googleplus;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.obrera.library.R;
import com.obrera.library.activity.GooglePlusAppAuthResponse;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import rx.Observable;
import rx.Subscriber;

public class GooglePlusAuthAppAuth extends GooglePlusAuth {

    /**
     * Google's authorization and token endpoints, given to the request builder in
     * startAuthorization.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
        Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
        Uri.parse("https://www.googleapis.com/oauth2/v4/token")
    );

    /**
     * Static so that the static onResponse, called from a separate activity, reaches the same
     * pending request; it guards request and each AuthRequest's finish.
     */
    private final static Object lock = new Object();
    /**
     * The one sign-in in progress, or null; set by startAuthorization and cleared by finish only
     * while it is still the current one.
     */
    private static AuthRequest request = null;

    /**
     * State of one attempt: result is filled by onResponse, exchangeStarted lets the exchange
     * start only once, and disposed lets finish act only once.
     */
    private static class AuthRequest {

        private Intent result = null;
        private boolean disposed = false;
        private boolean exchangeStarted = false;

        private final Subscriber<? super GooglePlusAuthResult> subscriber;
        private final AuthorizationService service;

        private void finishWithResult(GooglePlusAuthResult authResult) {
            finish(authResult, null);
        }

        private void finishWithError(Throwable error) {
            finish(null, error);
        }

        /**
         * The state is updated first so its access and ID tokens can be read; with no response it
         * finishes with the redirect's exception, and if that is null too, finish reports "Could
         * not load auth result".
         */
        private void onTokenResponse(AuthState state, AuthorizationException ex, TokenResponse response, AuthorizationException authEx) {

            state.update(response, authEx);

            if (response != null) {
                loadBackground(state.getAccessToken(), state.getIdToken())
                        .subscribe(this::finishWithResult, this::finishWithError);

            } else {
                finish(null, ex);
            }
        }

        /**
         * The disposed check under the lock turns later calls into no-ops, so a cancel racing a
         * late token reply cannot emit twice; request is cleared only when it is this object, so a
         * newer attempt is not wiped.
         */
        private void finish(GooglePlusAuthResult authResult, Throwable error) {

            synchronized (lock) {
                if (disposed) return;
                disposed = true;

                service.dispose();

                if (error != null) {
                    subscriber.onError(error);

                } else if (authResult == null) {
                    subscriber.onError(new Exception("Could not load auth result"));

                } else {
                    subscriber.onNext(authResult);
                    subscriber.onCompleted();
                }

                if (request == this) {
                    request = null;
                }
            }
        }

        /**
         * The parameter shadows the field: it is the subscriber given by RxUtils.background, so
         * completing it in finally ends only that background job. With a response it starts the
         * asynchronous exchange and returns before it ends; otherwise, or on any throw, it
         * finishes with an error.
         */
        private void exchangeTokens(Subscriber<? super GooglePlusAuthResult> subscriber) {

            try {
                AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(result);
                Exception ex = AuthorizationException.fromIntent(result);

                AuthState state = new AuthState(authResponse, (AuthorizationException) ex);

                if (authResponse != null) {
                    TokenRequest tokenRequest = authResponse.createTokenExchangeRequest();
                    service.performTokenRequest(tokenRequest, (response, authEx) -> onTokenResponse(state, (AuthorizationException) ex, response, authEx));

                } else {
                    finish(null, ex != null ? ex : new Exception("Empty auth result or no service"));
                }

            } catch (Throwable t) {
                finish(null, t);

            } finally {
                subscriber.onCompleted();
            }
        }

        /**
         * Does nothing until onResponse has stored a result, and ignores later resumes once the
         * exchange has begun; the outer onResume calls it under the lock.
         */
        private void onResume() {
            if (result == null || exchangeStarted) return;
            exchangeStarted = true;
            RxUtils.<GooglePlusAuthResult>background(this::exchangeTokens).subscribe(new RxSubscriberSafe<>());
        }

        private void setResult(Intent result) {
            this.result = result;
        }

        private AuthRequest(Activity activity, Subscriber<? super GooglePlusAuthResult> subscriber) {
            this.service = new AuthorizationService(activity);
            this.subscriber = subscriber;
        }
    }

    /**
     * Any pending attempt is ended with "Authorization canceled" before it is replaced. The
     * redirect URI is the package name followed by ":/oauth2redirect". The same PendingIntent is
     * used for completion and cancellation, so both paths land in onResponse.
     */
    private void startAuthorization(Activity activity, Subscriber<? super GooglePlusAuthResult> observer) {

        synchronized (lock) {
            if (request != null) {
                request.finish(null, new Exception("Authorization canceled"));
            }
            request = new AuthRequest(activity, observer);
        }

        AuthorizationRequest.Builder authorizationRequest = new AuthorizationRequest.Builder(configuration,
                activity.getString(R.string.google_app_auth_client_id), "code", Uri.parse(activity.getPackageName() + ":/oauth2redirect"));

        authorizationRequest.setScopes("email", "profile");

        Intent callback = new Intent(activity, GooglePlusAppAuthResponse.class);
        AuthorizationService authorizationService = request.service;

        authorizationService.performAuthorizationRequest(
                authorizationRequest.build(),
                PendingIntent.getActivity(activity, 7, callback, 0),
                PendingIntent.getActivity(activity, 7, callback, 0));
    }

    /**
     * Results arrive through onResponse and onResume, so this stays empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * The Intent is only stored and the exchange waits for onResume; with no pending request the
     * Intent is dropped, but the activity still closes.
     */
    public static void onResponse(GooglePlusAppAuthResponse activity, Intent intent) {
        synchronized (lock) {
            if (request != null) {
                request.setResult(intent);
            }
        }
        activity.finish();
    }

    @Override
    public void onResume() {
        synchronized (lock) {
            if (request != null) request.onResume();
        }
    }

    /**
     * Each subscription starts a new authorization and cancels any one still pending.
     */
    @Override
    public Observable<GooglePlusAuthResult> signIn(Activity activity) {
        return Observable

                .<GooglePlusAuthResult>create(observer -> startAuthorization(activity, observer))

                .subscribeOn(RxSchedulers.mainThread)
                .observeOn(RxSchedulers.mainThread);
    }
}
