/*
 * STAND-IN for the DevToDev SDK's push manager (the SDK is not served by a registry). There is no
 * push service here: it only keeps the intent that started the app.
 */
package com.devtodev.push;

import android.content.Intent;

public final class DevToDevPushManager {

    private static Intent intent;

    private DevToDevPushManager() {
    }

    public static synchronized void init(Intent intent) {
        DevToDevPushManager.intent = intent;
    }

    public static synchronized void setIntent(Intent intent) {
        DevToDevPushManager.intent = intent;
    }
}
