/*
 * STAND-IN for com.facebook.CampaignTrackingReceiver, which no Facebook SDK version serves: the
 * install-referrer receiver the Facebook backend hands install broadcasts to. There is no
 * campaign tracking here: it only keeps the last referrer.
 */
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("referrer")) {
            referrer = intent.getStringExtra("referrer");
        }
    }
}
