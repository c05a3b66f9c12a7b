/*
 * Checks paid and licence state through the application component, with the server that
 * ServerTestBase prepares. The catalog unlocks only once an Order is recorded; the unlocked-item
 * notification schedules an alarm in the future; a Google licence check that comes back refused
 * leaves the app unlicensed and requests the LicenseCheck screen; and an ad slot that cannot load
 * reports an AdFailedException. Robolectric shadows read the scheduled alarm and run the main
 * looper, so that posted callbacks finish before the asserts.
 */
package com.obrera.library.model.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.obrera.library.R;
import com.obrera.library.ServerTestBase;
import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.helper.HelperLicensing;
import com.obrera.library.activity.helper.event.content.ContentRequest;
import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdFailedException;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.services.licensing.LicenseCheckerGoogle;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Paid state comes only from a purchase, the licence server refuses, an ad that can't load is an
 * error for the unlock page, the unlock reminder waits for its time.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAndLicenceTest extends ServerTestBase {

    @Test
    public void theCatalogStaysLockedUntilAPurchaseIsRecorded() {
        final UserManager userManager = Application.getComponent().getUserManager();
        // The SKU named in the order's JSON is created before the order is recorded.
        ProductSku.create("catalog6500_anonymous_unlimited");

        // Before any purchase, the catalog reports locked.
        assertFalse(userManager.canUseAllCatalogItems(null));

        // The purchase data is JSON carrying the product id, an order id and a purchaseState
        // field, with a signature beside it.
        final Order order = new Order("signature", "{\"productId\":\"catalog6500_anonymous_unlimited\",\"orderId\":\"GPA.1\",\"purchaseState\":0}", null, null);
        // The second argument is the time the payment is recorded at; true shows the paid state
        // was taken.
        assertTrue(userManager.setPaidOnUserPaymentProvider(order, System.currentTimeMillis()));

        assertTrue(userManager.canUseAllCatalogItems(null));
    }

    @Test
    public void theUnlockReminderIsSetForLater() {
        // now is read before queue(), so the trigger must lie strictly after the call, not at it.
        final long now = System.currentTimeMillis();
        Application.getComponent().getUnlockedItemNotification().queue();
        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm returns the earliest pending alarm held by Robolectric's
        // AlarmManager shadow.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > now);
    }

    @Test
    public void theLicenceServerRefusesAndTheLicenceScreenIsRequested() {
        final ApplicationComponent component = Application.getComponent();
        final HelperLicensing helperLicensing = new HelperLicensing(component.getUserManager(), component.getApplicationConfiguration(), new LicenseCheckerGoogle(), null);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        helperLicensing.check(activity);
        // Idling the main looper delivers the licence result posted there before the asserts read
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        // Boolean.FALSE, not assertFalse: isLicensed returns a boxed value, and a null result
        // would not pass this check.
        assertEquals(Boolean.FALSE, helperLicensing.isLicensed());
        assertFalse(component.getUserManager().getIsPaidByLicense());
        // ContentRequest.requested holds the latest content request; the refusal must have pointed
        // it at the LicenseCheck fragment.
        assertSame(LicenseCheck.class, ContentRequest.requested.getValue().fragmentClass);
    }

    @Test
    public void anAdThatCannotLoadGivesItsError() throws Exception {
        final AdsManager adsManager = Application.getComponent().getAdsManager();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        // The result arrives asynchronously, so the error goes into an AtomicReference that the
        // loop and the asserts can read.
        adsManager.loadAndWait(activity, AdsManager.Slot.unlock).subscribe(loaded -> { }, error::set);
        // At most 200 rounds of idling the main looper and sleeping 10 ms, about two seconds,
        // stopping as soon as an error arrives; the sleep lets work on other threads move on
        // between idles.
        for (int i = 0; i < 200 && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // String.valueOf(error.get()) makes a failing assert show what arrived instead, or null if
        // nothing did.
        assertTrue(String.valueOf(error.get()), error.get() instanceof AdFailedException);
        assertEquals(R.string.error_ads_failed, ((AdFailedException) error.get()).getCode());
    }
}
