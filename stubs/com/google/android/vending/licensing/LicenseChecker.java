/*
 * STAND-IN for the Play Licensing library's LicenseChecker together with the licence server it asks
 * (neither can be had here). The server never licenses this install: every check is answered
 * NOT_LICENSED, which the policy turns into dontAllow. No key is checked or made.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    private final Policy policy;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        policy.processServerResponse(Policy.NOT_LICENSED);
        if (policy.allowAccess()) {
            callback.allow(Policy.LICENSED);
        } else {
            callback.dontAllow(Policy.NOT_LICENSED);
        }
    }

    public synchronized void onDestroy() {
    }
}
