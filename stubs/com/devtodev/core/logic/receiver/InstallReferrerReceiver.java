/*
 * STAND-IN for the DevToDev SDK's install-referrer receiver (the SDK is not served by a registry):
 * keeps the last referrer it was handed.
 */
package com.devtodev.core.logic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("referrer")) {
            referrer = intent.getStringExtra("referrer");
        }
    }
}
