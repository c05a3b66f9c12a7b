/*
 * Handles Google sign-in without Play Services by delegating to a GooglePlusAuthAppAuth instance.
 * Resume and activity-result calls are passed straight through to it. A Login or Link event for
 * Google starts its signIn flow. Each emitted result is reported as a success with id, token and
 * name and no email, and any failure is reported as an error. Logout events and clear() do nothing
 * in this service.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Intent;

import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuth;
import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuthAppAuth;
import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuthResult;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSubscriberSafe;

public class HelperAuthGooglePlusWithoutPlayServices implements HelperAuth.HelperAuthService {

    private final GooglePlusAuth auth = new GooglePlusAuthAppAuth();
    private final HelperAuth helper;

    HelperAuthGooglePlusWithoutPlayServices(HelperAuth helper) {
        this.helper = helper;
    }

    @Override
    public void onResume() {
        auth.onResume();
    }

    @Override
    public void clear() {
    }

    @Override
    public Events.AuthExternal.Service getService() {
        return Events.AuthExternal.Service.Google;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        auth.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthExternalEvent(Events.AuthExternal event) {
        if (helper.cannotProcessEvent(event, this)) {
            return;
        }
        // Subscribes on the calling thread's default; scheduling, if any, is left to the signIn
        // observable.
        if (event.type == Events.AuthExternal.Type.Login || event.type == Events.AuthExternal.Type.Link) {
            auth//
                    .signIn(helper.getActivity())//
                    .subscribe(new RxSubscriberSafe<GooglePlusAuthResult>() {
                        @Override
                        public void onNext(GooglePlusAuthResult result) {
                            helper.loginSuccess(HelperAuthGooglePlusWithoutPlayServices.this, result.id, result.token, result.name, null);
                        }

                        @Override
                        public void onErrorSafe(Throwable e) {
                            helper.loginError(HelperAuthGooglePlusWithoutPlayServices.this, null);
                        }
                    });
        }
    }

}
