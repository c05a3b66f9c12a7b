/*
 * Runs an older Google sign-in that shows the consent page in a WebView inside a Dialog and reads
 * the tokens from the redirect URL. When signIn is subscribed, it builds an implicit-flow URL
 * asking for an ID token and an access token, then creates a Client, which sets up the dialog and
 * also serves as its WebViewClient. The Client checks each page start for an error or token
 * parameters, loads the result on a background thread, and then finished dismisses the dialog and
 * reports to the subscriber once. The outer lock guards clientActive, the current Client, and each
 * Client's own lock guards its finished flag.
 */
package com.obrera.library.activity.helper.auth.googleplus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.obrera.library.R;
import com.obrera.library.api.ObreRa;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;

import java.util.Arrays;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

@Deprecated
public class GooglePlusAuthWebView extends GooglePlusAuth {

    /**
     * Guards clientActive; a Client takes it through auth.lock when it clears itself.
     */
    private final Object lock = new Object();
    private Client clientActive = null;

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    private static class Client extends WebViewClient {

        private final Object lock = new Object();

        /**
         * Set once by finished(), after which later calls and token pages are ignored.
         */
        private boolean finished = false;
        /**
         * Filled by loadTokens; whether it is null decides between onError and onNext in finished.
         */
        private GooglePlusAuthResult tokens = null;

        private final Dialog dialog;
        private final GooglePlusAuthWebView auth;
        private final Subscriber<? super GooglePlusAuthResult> subscriber;

        /**
         * Runs on a background thread and keeps the result of load only when it is not null. The
         * message passed to finished is used only when tokens stayed null. The background
         * subscriber is completed before the sign-in is finished.
         */
        private void loadTokens(String acc_token, String id_token, Subscriber<? super GooglePlusAuthResult> subscriber) {

            GooglePlusAuthResult authResult = load(acc_token, id_token);

            if (authResult != null) {
                tokens = authResult;
            }

            subscriber.onCompleted();
            finished("Sign in is missing data");
        }

        private void onDialogDismissed(DialogInterface dialogInterface) {
            finished("Sign in dismissed");
        }

        /**
         * Only the first caller gets past the flag. Dismissing the dialog fires onDialogDismissed,
         * which re-enters here and returns at once because the flag is already set. The error text
         * applies only when tokens is null, so a dismiss before any token page reports "Sign in
         * dismissed".
         */
        private void finished(String error) {

            synchronized (lock) {
                if (finished) return;
                finished = true;
            }

            dialog.dismiss();

            synchronized (auth.lock) {
                if (this == auth.clientActive) {
                    auth.clientActive = null;
                }
            }

            if (tokens == null) {
                subscriber.onError(new Exception(error));

            } else {
                subscriber.onNext(tokens);
                subscriber.onCompleted();
            }
        }

        /**
         * Returns null unless the name followed by "=" occurs somewhere in the URL. It tries the
         * query first, then reparses host + "?" + fragment, since implicit-flow tokens arrive
         * after "#". For example, with "...#access_token=a&id_token=b" the query lookup yields
         * null and the second parse yields "b" for id_token. Parse failures also give null.
         */
        private String getUriParameter(String url, String parameter) {
            String value = null;

            if (url.contains(parameter + "=")) {
                Uri uri = Uri.parse(url);
                try { value = uri.getQueryParameter(parameter); } catch (Throwable ignored) { }

                if (value == null) {
                    try {
                        Uri uri2 = Uri.parse(uri.getHost() + "?" + uri.getFragment());
                        value = uri2.getQueryParameter(parameter);

                    } catch (Throwable ignored) {}
                }
            }

            return value;
        }

        /**
         * Called from the constructor, so the dialog is already showing and loading once the
         * Client exists; Android requires the title feature to be requested before setContentView.
         */
        private void setupDialog(String uri) {
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setOnDismissListener(this::onDialogDismissed);
            this.dialog.setContentView(R.layout.dialog_google_plus_auth);

            WebView webView = setupWebView();
            webView.loadUrl(uri);

            this.dialog.show();
        }

        /**
         * Takes the WebView from the dialog layout, enables JavaScript and installs this Client,
         * so page starts reach onPageStarted.
         */
        @SuppressLint("SetJavaScriptEnabled")
        private WebView setupWebView() {

            WebView webView = (WebView) dialog.findViewById(R.id.webview);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(this);

            return webView;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // hide loading label when page is loaded
            dialog.findViewById(R.id.loading_label).setVisibility(View.INVISIBLE);
        }

        /**
         * Checks every started URL, including redirects. An error parameter ends the sign-in, and
         * a URL with either token must carry both. Checking finished under the lock keeps a late
         * page from starting a load after the sign-in has ended.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (getUriParameter(url, "error") != null) {
                finished("Sign in error");
                return;
            }

            if (url.contains("id_token=") || url.contains("access_token=")) {

                synchronized (lock) {
                    if (finished) return;

                    String id_token = getUriParameter(url, "id_token");
                    String acc_token = getUriParameter(url, "access_token");

                    if (id_token == null || acc_token == null) {
                        finished("Sign in is missing token");
                        return;
                    }

                    RxUtils.background(subscriber -> loadTokens(acc_token, id_token, subscriber))
                            .subscribe(new RxSubscriberSafe<>());
                }
            }
        }

        /**
         * Creates and shows a Dialog, which Android allows only on the UI thread.
         */
        private Client(Activity activity, GooglePlusAuthWebView auth, Subscriber<? super GooglePlusAuthResult> subscriber, String uri) {
            this.auth = auth;
            this.subscriber = subscriber;
            this.dialog = new Dialog(activity);

            setupDialog(uri);
        }
    }

    /**
     * Scopes are email, profile and openid, and the response types id_token and token bring both
     * tokens back in the redirect fragment. Online access asks for no refresh token. The nonce is
     * "android_id_" followed by the current epoch milliseconds.
     */
    private String createUri(String oauth2_client_id, String oauth2_redirect_uri) {
        return new GoogleAuthorizationCodeFlow.Builder(
                new NetHttpTransport(), new JacksonFactory(), oauth2_client_id, null,
                Arrays.asList("email", "profile", "openid")).build()
                .newAuthorizationUrl()
                .setRedirectUri(oauth2_redirect_uri)
                .setAccessType("online")
                .setResponseTypes(Arrays.asList("id_token", "token"))
                .set("nonce", "android_id_" + new Date().getTime())
                .toString();
    }

    /**
     * Any Client still open is finished with "Sign in canceled" before it is replaced.
     */
    private void startSignIn(Activity activity, Subscriber<? super GooglePlusAuthResult> observer) {
        synchronized (lock) {
            if (clientActive != null) {
                clientActive.finished("Sign in canceled");
            }
            clientActive = new Client(activity, this, observer, createUri(activity.getString(R.string.google_web_client_id), ObreRa.URI_OAUTH_CALLBACK));
        }
    }

    /**
     * Each subscription opens a new dialog and cancels any one still open.
     */
    @Override
    public Observable<GooglePlusAuthResult> signIn(Activity activity) {
        return Observable

                .<GooglePlusAuthResult>create(observer -> startSignIn(activity, observer))

                .subscribeOn(RxSchedulers.mainThread)
                .observeOn(RxSchedulers.mainThread);
    }
}
