package com.obrera.library.activity.helper;

import android.app.Activity;

import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.licensing.LicenseChecker;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the licence check of the configured licensing type and hands its answer to UserManager.
 * An install that is not licensed is shown the licence screen.
 */
@Singleton
public class HelperLicensing {

    private final UserManager userManager;
    private final ApplicationConfiguration configuration;
    private final LicenseChecker<?> licenseChecker;
    private final PaymentManager paymentManager;

    private volatile Boolean licensed = null;
    private boolean checking = false;

    @Inject
    public HelperLicensing(UserManager userManager, ApplicationConfiguration configuration, LicenseChecker<?> licenseChecker, PaymentManager paymentManager) {
        this.userManager = userManager;
        this.configuration = configuration;
        this.licenseChecker = licenseChecker;
        this.paymentManager = paymentManager;
    }

    /**
     * Null until the first answer.
     */
    public Boolean isLicensed() {
        return licensed;
    }

    /**
     * One check at a time; a licensed install is not checked again.
     */
    public synchronized void check(Activity activity) {
        if (checking || Boolean.TRUE.equals(licensed)) {
            return;
        }
        checking = true;
        licenseChecker.check(activity.getApplicationContext(), configuration.getLicensePublicKey(), result -> {
            onResult(result);
            return kotlin.Unit.INSTANCE;
        });
    }

    private synchronized void onResult(boolean result) {
        checking = false;
        licensed = result;
        userManager.setPaidByLicense(result);
        Events.userPaidChanged.post();
        if (!result) {
            new ContentRequestBuilder(LicenseCheck.class, null).request();
        }
    }
}
