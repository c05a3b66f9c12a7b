/*
 * Runs Facebook login through the SDK's shared LoginManager. The constructor registers a callback
 * on a new CallbackManager, which onActivityResult feeds. On a Login or Link event for Facebook,
 * an existing token that already grants the email permission goes straight to the profile fetch.
 * Otherwise the email read permission is requested, and the callback continues the flow. The
 * profile fetch runs on the thread pool and hands the Graph user's id, the token and the name to
 * HelperAuth.loginSuccess. Any failure becomes an Error or ErrorNetwork event.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obrera.library.R;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.ReflectionUtils;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class HelperAuthFacebook implements HelperAuth.HelperAuthService {

    private final HelperAuth helper;
    private final CallbackManager callbackManager;
    /**
     * True only between requesting read permission and the SDK's callback, so an exception while
     * delivering an activity result is reported as an error only when a request was pending.
     */
    private boolean requestInProgress = false;

    HelperAuthFacebook(HelperAuth helper) {
        this.helper = helper;
        this.callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance()//
                .setLoginBehavior(getLoginBehavior(helper.getActivity()))//
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        requestInProgress = false;
                        // A successful login still counts as an error when the resulting token
                        // lacks the email permission, for example when the user declined it.
                        if (hasReadPermission()) {
                            loginSuccess();
                        } else {
                            helper.loginError(HelperAuthFacebook.this, null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        requestInProgress = false;
                        helper.loginError(HelperAuthFacebook.this, null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        requestInProgress = false;
                        // A cancellation reported as an exception counts as a plain error; every
                        // other SDK failure is reported as a network error.
                        if (error instanceof FacebookOperationCanceledException) {
                            helper.loginError(HelperAuthFacebook.this, null);
                        } else {
                            helper.loginNetworkError(HelperAuthFacebook.this);
                        }
                    }
                });
    }

    private boolean hasReadPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("email");
    }

    private void requestReadPermission() {
        requestInProgress = true;
        LoginManager.getInstance().logInWithReadPermissions(helper.getActivity(), Collections.singletonList("email"));
    }

    /**
     * executeAndWait blocks, so the profile fetch is scheduled on the thread pool instead of the
     * calling thread.
     */
    private void loginSuccess() {
        RxUtils//
                .fromRunnableVoid(this::fetchUserProfile)//
                .subscribeOn(RxSchedulers.threadPool)//
                .subscribe(new RxSubscriberSafe<>());

    }

    private void fetchUserProfile() {
        boolean success = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, null);
            GraphResponse response = request.executeAndWait();
            try {
                if (response.getError() == null) {
                    JSONObject data = response.getJSONObject();
                    // getString("name") throws JSONException when the response has no name; that
                    // exception skips the success flag, so the fallback below reports an error.
                    if (data != null && data.has("id")) {
                        helper.loginSuccess(
                                this,
                                data.getString("id"),
                                accessToken.getToken(),
                                data.getString("name"),
                                null
                        );
                        success = true;
                    }
                }
            } catch (JSONException ignored) {

            }
        }

        // Covers a missing token, a Graph error, a response without an id and a JSON failure
        // alike.
        if (!success) {
            helper.loginError(this, null);
        }
    }

    /**
     * Keeps native login with fallback unless the login scheme resource is empty. In that case it
     * tries to turn off custom-tab auth, and if that attempt throws, it falls back to
     * web-view-only login.
     */
    private LoginBehavior getLoginBehavior(Context context) {
        LoginBehavior behavior = LoginBehavior.NATIVE_WITH_FALLBACK;
        String appScheme = context.getString(R.string.facebook_app_login_protocol_scheme);

        if (appScheme.isEmpty()) {
            try {
                // LoginBehavior is an enum, so this writes a field on the shared constant and
                // affects every later use of NATIVE_WITH_FALLBACK in the process.
                ReflectionUtils.setFieldValue(behavior, LoginBehavior.class, "allowsCustomTabAuth", false);
            } catch (Throwable e) {
                return LoginBehavior.WEB_VIEW_ONLY;
            }
        }

        return behavior;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void clear() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public Events.AuthExternal.Service getService() {
        return Events.AuthExternal.Service.Facebook;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A NullPointerException from the callback manager is swallowed; it becomes an error event
        // only when a permission request is pending, so unrelated results raise nothing.
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            if (requestInProgress) {
                requestInProgress = false;
                helper.loginError(this, null);
            }
        }
    }

    @Override
    public void onAuthExternalEvent(Events.AuthExternal event) {
        if (helper.cannotProcessEvent(event, this)) {
            return;
        }
        if (event.type == Events.AuthExternal.Type.Login || event.type == Events.AuthExternal.Type.Link) {
            if (hasReadPermission()) {
                loginSuccess();
            } else {
                requestReadPermission();
            }
        } else if (event.type == Events.AuthExternal.Type.Logout) {
            LoginManager.getInstance().logOut();
        }
    }
}
