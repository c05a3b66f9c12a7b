package com.obrera.library.services.utility;

import android.content.Context;

import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.LogRecordManager;

import dagger.Lazy;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Formats numbers, dates and colours for display and for the server, in the default locale.
 */
@Singleton
public class Formatter {

    private final Lazy<LanguageManager> languageManager;
    private final Lazy<LogRecordManager> logRecordManager;

    @Inject
    public Formatter(Lazy<LanguageManager> languageManager, Lazy<LogRecordManager> logRecordManager) {
        this.languageManager = languageManager;
        this.logRecordManager = logRecordManager;
    }

    /**
     * Without grouping, so 1920 gives "1920".
     */
    public String number(Number value) {
        return FormatterCache.NUMBER.get().format(value);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", the form the server uses.
     */
    public String date(Date date) {
        return FormatterCache.DATE.get().format(date);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss".
     */
    public Date date(String date) throws ParseException {
        return FormatterCache.DATE.get().parse(date);
    }

    /**
     * A medium date in the language the application runs in.
     */
    public String dateForCurrentLanguage(Context context, Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, languageManager.get().getLocale(context)).format(date);
    }

    /**
     * "#RRGGBB" for HTML text; the alpha is dropped.
     */
    public String color(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Reads "RRGGBB" or "#RRGGBB" and applies the alpha (0 to 1).
     */
    public int color(String color, Double alpha) {
        final String hex = color.startsWith("#") ? color.substring(1) : color;
        final int rgb = (int) (Long.parseLong(hex, 16) & 0xFFFFFF);
        final int a = (int) Math.round(Math.max(0, Math.min(1, alpha)) * 255);
        return (a << 24) | rgb;
    }
}
