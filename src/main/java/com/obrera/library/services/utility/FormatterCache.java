/*
 * Caches formatter instances per default Locale behind the Provider interface. get reads the
 * current default locale, builds a formatter through the factory the first time that locale is
 * seen, and reuses it afterwards. create always returns a fresh, uncached instance. The static
 * instances cover plain numbers, percentages, date-time and date patterns, and two-digit time
 * parts.
 */
package com.obrera.library.services.utility;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Provider;

public class FormatterCache<T> implements Provider<T> {
    /**
     * Built from the default locale at creation time, which is also the key get uses; grouping is
     * off, so 1234567 formats as "1234567".
     */
    static final FormatterCache<NumberFormat> NUMBER = new FormatterCache<>(locale -> {
        NumberFormat numberFormat = (NumberFormat) NumberFormat.getNumberInstance().clone();
        numberFormat.setGroupingUsed(false);
        return numberFormat;
    });
    
    static final FormatterCache<NumberFormat> PERCENT = new FormatterCache<>(NumberFormat.getPercentInstance());

    static final FormatterCache<SimpleDateFormat> DATE = new FormatterCache<>(locale -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale));

    static final FormatterCache<SimpleDateFormat> DATE_WITHOUT_TIME = new FormatterCache<>(locale -> new SimpleDateFormat("yyyy-MM-dd", locale));

    /**
     * Pads to at least two digits, so 5 formats as "05" and 12 as "12".
     */
    static final FormatterCache<DecimalFormat> TIMESTRING = new FormatterCache<>(new DecimalFormat("00"));

    private final Map<Locale, T> map = new HashMap<>();
    private final Factory<T> factory;

    private FormatterCache(FormatterCache.Factory<T> factory) {
        this.factory = factory;
    }

    // the same instance is returned for every locale
    private FormatterCache(T singleton) {
        this.factory = locale -> singleton;
    }

    public T create() {
        return create(Locale.getDefault());
    }

    @Override
    public T get() {
        // Checking and inserting under one lock ensures concurrent get calls build at most one
        // formatter per locale.
        synchronized (map) {
            Locale locale = Locale.getDefault();
            if (!map.containsKey(locale)) {
                map.put(locale, create(locale));
            }
            return map.get(locale);
        }
    }

    private T create(Locale locale) {
        return factory.create(locale);
    }

    interface Factory<T> {
        T create(Locale locale);
    }
}
