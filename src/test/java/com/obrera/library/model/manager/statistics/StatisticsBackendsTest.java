/*
 * Checks that StatisticsBackends passes each call on to the backends it was given, in order,
 * skipping any whose isEnabled is false. Recorder is a StatisticsBackend that logs screens and
 * events into a list in arrival order, and does nothing for every other callback. Three recorders,
 * with the disabled one in the middle, show that a disabled backend receives nothing and does not
 * stop the calls from reaching the one after it.
 */
package com.obrera.library.model.manager.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.payments.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StatisticsBackendsTest {

    private static class Recorder implements StatisticsBackend {
        final boolean enabled;
        /**
         * Screens get a screen: prefix, so one list keeps events and screens apart while keeping
         * their order.
         */
        final List<String> events = new ArrayList<>();

        Recorder(boolean enabled) {
            this.enabled = enabled;
        }

        @Override public boolean isEnabled() { return enabled; }
        @Override public void onCreate(Activity activity) { }
        @Override public void onStart() { }
        @Override public void onResume(Activity activity) { }
        @Override public void onPause(Activity activity) { }
        @Override public void onStop() { }
        @Override public void onNewIntent(Intent intent) { }
        @Override public void onInstall(Context context, Intent intent) { }
        @Override public void trackScreen(String screenName) { events.add("screen:" + screenName); }
        @Override public void trackUserChange(Long id) { }
        @Override public void trackEvent(StatisticsEvent event) { events.add(event.getName()); }
        @Override public void trackPurchase(Activity activity, Product product, String reference) { }
        @Override public void clear(Activity activity) { }
    }

    @Test
    public void eventsReachEachEnabledBackendOnly() {
        final Recorder first = new Recorder(true);
        final Recorder disabled = new Recorder(false);
        final Recorder second = new Recorder(true);
        // The disabled backend sits between two enabled ones, so the list must still be walked
        // past it.
        final StatisticsBackends backends = new StatisticsBackends(Arrays.asList(first, disabled, second));

        // StatisticsEvent is created as an empty anonymous subclass; only its name reaches the
        // recorder.
        backends.trackEvent(new StatisticsEvent("purchase_page", Collections.emptyMap(), null) { });
        backends.trackScreen("Projects");

        assertEquals(Arrays.asList("purchase_page", "screen:Projects"), first.events);
        assertEquals(Arrays.asList("purchase_page", "screen:Projects"), second.events);
        // The disabled recorder gets neither the event nor the screen.
        assertEquals(Collections.emptyList(), disabled.events);
    }
}
