/*
 * Keeps the current unit of length in memory. On first use it loads the stored preference, falling
 * back to a unit chosen by the country of the device locale, and set writes every change back to
 * the preferences. It also converts lengths between centimeters and a given unit.
 */
package com.obrera.library.model.manager;

import android.app.Application;

import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.metricunit.MetricUnit;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.Formatter;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The unit of length the user sees: the stored choice, else inches in the United States, Liberia
 * and Myanmar and centimeters elsewhere.
 */
@Singleton
public class MetricUnitManager implements Manager {

    private final Application application;
    private final SharedPreferencesManager preferences;
    private final UserManager userManager;
    private final Formatter formatter;

    /**
     * Null until initialize or set runs; get loads it on demand.
     */
    private MetricUnit unit = null;

    @Inject
    public MetricUnitManager(Application application, SharedPreferencesManager preferences, UserManager userManager, Formatter formatter) {
        this.application = application;
        this.preferences = preferences;
        this.userManager = userManager;
        this.formatter = formatter;
    }

    private MetricUnit getDefault() {
        // Uses the first locale of the app's resource configuration; an empty country code falls
        // through to centimeters.
        final Locale locale = application.getResources().getConfiguration().getLocales().get(0);
        switch (locale.getCountry()) {
            case "US":
            case "LR":
            case "MM":
                return MetricUnit.Inches;
            default:
                return MetricUnit.Centimeters;
        }
    }

    public synchronized void initialize() {
        final String stored = preferences.getString(Key.metricUnit, null);
        MetricUnit result = getDefault();
        if (stored != null) {
            try {
                // valueOf needs the exact enum constant name, which is the form set stores with
                // name().
                result = MetricUnit.valueOf(stored);
            } catch (IllegalArgumentException e) {
                // An unknown stored unit falls back to the default
            }
        }
        unit = result;
    }

    public synchronized MetricUnit get() {
        if (unit == null) initialize();
        return unit;
    }

    public synchronized void set(MetricUnit unit) {
        this.unit = unit;
        preferences.set(Key.metricUnit, unit.name());
    }

    /**
     * Example: for a unit worth 2.54 centimeters, 254 centimeters gives 100.
     */
    public double fromCentimeters(double centimeters, MetricUnit unit) {
        return centimeters / unit.getCentimeters();
    }

    /**
     * Rounds to whole centimeters: 10 units of 2.54 give 25.4, returned as 25.
     */
    public long toCentimeters(double value, MetricUnit unit) {
        return Math.round(value * unit.getCentimeters());
    }
}
