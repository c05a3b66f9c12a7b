/*
 * Maps the device locale to one of a fixed set of language codes. It then uses that code to find
 * localized database columns named "<column>_<code>", with English as the fallback. Language
 * records come from the built-in data manager, resolved through a Lazy only when first needed.
 */
package com.obrera.library.model.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;

import com.obrera.library.model.Language;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LanguageManager implements Manager {

    /**
     * The first entry is the default; getLanguageDefault relies on its position.
     */
    private static final String[] LANGUAGES = new String[]{"en", "ru", "de", "es", "fr", "pt", "it", "zh_hans", "zh_hant", "ja", "ar"};
    private final Lazy<BuiltInDataManager> builtInDataManager;

    @Inject
    public LanguageManager(Lazy<BuiltInDataManager> builtInDataManager) {
        this.builtInDataManager = builtInDataManager;
    }

    /**
     * When the detected language has no record, the default language's record is used instead.
     */
    private Language getLanguageModel(Context context) {
        Language language = builtInDataManager.get().getLanguage(getLanguage(context));
        if (language == null) language = builtInDataManager.get().getLanguage(getLanguageDefault());
        return language;
    }

    public int getColumnIndex(String columnName, Context context, Cursor cursor) {
        return getColumnIndex(columnName, getLanguage(context), cursor);
    }

    public String getColumnName(String columnName, Context context) {
        return getColumnName(columnName, getLanguage(context));
    }

    /**
     * "zh" with country TW gives "zh_hant", and with CN gives "zh_hans". Brazilian "pt" stays
     * "pt". A language not in the list, such as "ko", falls back to "en".
     */
    public String getLanguage(Context context) {
        Locale locale = getLocale(context);

        String lang = locale.getLanguage();

        //special case for chinese, returning "traditional" for Taiwan, Macau, Hong Kong
        if ("zh".equals(lang)) {
            switch (locale.getCountry()) {
                case "TW":
                case "MO":
                case "HK":
                    //traditional
                    lang += "_hant";
                    break;
                default:
                    //simplified
                    lang += "_hans";
                    break;
            }
        }

        for (String variant : LANGUAGES) {
            if (variant.equals(lang)) return lang;
        }

        return getLanguageDefault();
    }

    public String getLanguageDefault() {
        return LANGUAGES[0];
    }

    public Integer getLanguageId(Context context) {
        return getLanguageModel(context).getId();
    }

    public Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Before Android N only the single config.locale exists; from N on, the first entry of the
        // locale list is used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
            ? config.locale
            : config.getLocales().get(0);
    }

    /**
     * Keys are all supported codes. A language whose column is missing gets the default column's
     * value under its own key, and it is left out only when the default column is missing too.
     */
    public Map<String, String> getValueTranslations(String columnName, Context context, Cursor cursor) {
        int index;

        Map<String, String> result = new HashMap<>();
        for (String language : LANGUAGES) {
            index = getColumnIndex(columnName, language, cursor);
            if (index != -1) result.put(language, cursor.getString(index));
        }

        return result;
    }

    /**
     * Returns -1 only when both the language column and the default column are absent.
     */
    private int getColumnIndex(String columnName, String language, Cursor cursor) {
        int index = cursor.getColumnIndex(getColumnName(columnName, language));
        if (index == -1) { //fallback to default
            index = cursor.getColumnIndex(getColumnName(columnName, getLanguageDefault()));
        }
        return index;
    }

    /**
     * "name" with "de" gives "name_de".
     */
    private String getColumnName(String columnName, String language) {
        return columnName + "_" + language;
    }
}
