/*
 * Reports an A/B test assignment only when it changes. onCreate compares the test from
 * ConfigManager with the one last stored in preferences as JSON. When they differ, it sends a
 * generic abTest event and stores the new value. The active getter reads the stored value back and
 * yields null when nothing is stored or parsing throws.
 */
package com.obrera.library.model.manager.statistics

import com.obrera.library.model.manager.config.AbTestConfig
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric
import com.obrera.library.services.Key
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StatisticsAbTest @Inject constructor(
        private val configManager: ConfigManager,
        private val preferences: SharedPreferencesManager) {
    private val active: AbTestConfig?
        get() = try {
            val active = preferences.getString(Key.abTestActive, null)
            if (active != null) {
                AbTestConfig(JSONObject(active))
            } else null
        } catch (e: Throwable) {
            null
        }

    private fun setActive(value: AbTestConfig?) {
        // A null value is stored as the text "null", which JSONObject cannot parse, so the getter
        // reads it back as null.
        preferences.set(Key.abTestActive, value?.toJSON().toString())
    }

    fun onCreate() {
        val abTest = configManager.getAbTest()

        // Relies on AbTestConfig equality; when both sides are null, no event is sent.
        if (abTest != active) {
            StatisticsEventGeneric.abTest(abTest?.name, abTest?.group)
            setActive(abTest)
        }
    }
}
