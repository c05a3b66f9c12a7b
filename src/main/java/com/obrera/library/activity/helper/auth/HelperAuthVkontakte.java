/*
 * Runs VK login through the static VKSdk. The constructor initializes the SDK with the app id read
 * from a string resource. A Login or Link event for VK asks for the email scope, and activity
 * results are handed to VKSdk, whose callback reports success with the VK user id and access
 * token, no name and no email, or an error. Logout events and clear() both log out of the SDK.
 */
package com.obrera.library.activity.helper.auth;

import android.content.Context;
import android.content.Intent;

import com.obrera.library.R;
import com.obrera.library.services.Events;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

public class HelperAuthVkontakte implements HelperAuth.HelperAuthService {

    private final HelperAuth helper;

    HelperAuthVkontakte(HelperAuth helper) {
        this.helper = helper;
        Context context = helper.getActivity().getApplicationContext();
        // Integer.valueOf throws before customInitialize runs, so a non-numeric app id skips
        // initialization silently.
        try {
            VKSdk.customInitialize(
                    context,
                    Integer.valueOf(context.getString(R.string.vkontakte_app_id)),
                    "5.21"
            );
        } catch (NumberFormatException ignored) {

        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void clear() {
        VKSdk.logout();
    }

    @Override
    public Events.AuthExternal.Service getService() {
        return Events.AuthExternal.Service.Vkontakte;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on whatever its request code; VKSdk decides whether it belongs to
        // a VK login and calls the callback only then.
        VKSdk.onActivityResult(
                requestCode,
                resultCode,
                data,
                new VKCallback<VKAccessToken>() {
                    @Override
                    public void onResult(VKAccessToken result) {
                        helper.loginSuccess(HelperAuthVkontakte.this, result.userId, result.accessToken, null, null);
                    }

                    @Override
                    public void onError(VKError error) {
                        helper.loginError(HelperAuthVkontakte.this, null);
                    }
                }
        );
    }

    @Override
    public void onAuthExternalEvent(Events.AuthExternal event) {
        if (helper.cannotProcessEvent(event, this)) {
            return;
        }
        if (event.type == Events.AuthExternal.Type.Login || event.type == Events.AuthExternal.Type.Link) {
            VKSdk.login(helper.getActivity(), "email");
        } else if (event.type == Events.AuthExternal.Type.Logout) {
            VKSdk.logout();
        }
    }
}
