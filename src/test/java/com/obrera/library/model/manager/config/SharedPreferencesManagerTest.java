/*
 * Checks SharedPreferencesManager, which reads and writes an Android SharedPreferences store
 * through Key entries, on a store that Robolectric provides. One test walks an ordered path:
 * defaults on an empty store, typed values written and read back, JSON values edited through a
 * callback, then PrivacyManager built on the same store, then clear. The put and rethrow helpers
 * let a JSONException escape a Kotlin lambda, so the manager's failure path for a JSON edit is
 * exercised.
 */
package com.obrera.library.model.manager.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.services.Key;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Settings kept under a Key: what is set is read back under the same key, on a later launch too,
 * and absent or damaged values give the defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharedPreferencesManagerTest {

    @Test
    public void valuesAreKeptUnderTheirKeys() throws Exception {
        // The raw store is kept so a second manager can be built on it later, acting as a later
        // launch, and so a write can be checked directly in SharedPreferences.
        final SharedPreferences store = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        final SharedPreferencesManager preferences = new SharedPreferencesManager(store);

        // Defaults while nothing is stored.
        assertFalse(preferences.contains(Key.metricUnit));
        assertEquals("cm", preferences.getString(Key.metricUnit, "cm"));
        assertEquals(7, preferences.get(Key.launchTotal, 7L));
        // A JSON key with nothing stored reads as an empty JSONObject, not null, so length() is 0.
        assertEquals(0, preferences.get(Key.remoteConfig).length());
        assertEquals(Collections.singleton("none"), preferences.getStringSet(Key.userMessages, Collections.singleton("none")));

        preferences.set(Key.metricUnit, "in");
        preferences.set(Key.launchTotal, 12L);
        preferences.set(Key.userSawWelcomeDialog, true);
        preferences.set(Key.userMessages, new HashSet<>(Arrays.asList("1", "2")));
        assertEquals("in", preferences.getString(Key.metricUnit, "cm"));
        assertEquals(12, preferences.get(Key.launchTotal, 0L));
        assertTrue(preferences.get(Key.userSawWelcomeDialog, false));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), preferences.getStringSet(Key.userMessages, Collections.emptySet()));
        // The value sits in the plain store under Key.metricUnit.key, so any reader of that store
        // sees it.
        assertEquals("in", store.getString(Key.metricUnit.key, null));

        // JSON values are changed in place; a failing change stores nothing; damaged text reads as empty.
        assertTrue(preferences.set(Key.remoteConfig, json -> put(json, "a", 1)));
        assertTrue(preferences.set(Key.remoteConfig, json -> put(json, "b", 2)));
        // The block puts c and then fails on NaN; the false result and the later length of 2 show
        // that the partial change with c is not stored.
        assertFalse(preferences.set(Key.remoteConfig, json -> {
            put(json, "c", 3);
            return put(json, "d", Double.NaN);
        }));
        final JSONObject stored = preferences.get(Key.remoteConfig);
        // Only a and b survived the three edits.
        assertEquals(2, stored.length());
        assertEquals(2, stored.getInt("b"));
        // Raw text can be set under a JSON key; text that does not parse reads back as an empty
        // object.
        preferences.set(Key.remoteConfig, "{broken");
        assertEquals(0, preferences.get(Key.remoteConfig).length());

        // A job that rests on it: the privacy agreement holds on the next launch.
        assertFalse(new PrivacyManager(preferences).isAgreedToCurrentRevision());
        final PrivacyManager privacy = new PrivacyManager(preferences);
        privacy.setAgreed();
        // A fresh manager and a fresh PrivacyManager on the same store see the agreement, so it
        // lives in the store and not in either object.
        assertTrue(new PrivacyManager(new SharedPreferencesManager(store)).isAgreedToCurrentRevision());
        assertFalse(new PrivacyManager(preferences).isAgreedToOlderRevision());
        // legalAgreed holds a revision number; with 2 stored, the agreement counts as one to an
        // older revision, not the current one.
        preferences.set(Key.legalAgreed, 2);
        assertFalse(new PrivacyManager(preferences).isAgreedToCurrentRevision());
        assertTrue(new PrivacyManager(preferences).isAgreedToOlderRevision());

        // clear empties the whole store, the privacy agreement included.
        preferences.clear();
        assertFalse(preferences.contains(Key.metricUnit));
        assertFalse(preferences.contains(Key.legalAgreed));
    }

    /**
     * JSONObject.put as a Kotlin block calls it: its JSONException (NaN is refused) reaches the
     * manager.
     */
    private static kotlin.Unit put(JSONObject json, String name, double value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // Fixing E to RuntimeException means put needs no throws clause, while the
            // JSONException itself still reaches the caller unchanged.
            SharedPreferencesManagerTest.<RuntimeException>rethrow(e);
        }
        // Returning Unit.INSTANCE fits the Kotlin function type the manager's set takes.
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The cast to E is unchecked and erased, so the checked exception is thrown as it is while
     * Java's type checking sees only E.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable e) throws E {
        throw (E) e;
    }
}
