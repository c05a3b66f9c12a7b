/*
 * Stores analytics events as a JSON array in shared preferences and posts them to DevToDev one at
 * a time. queue adds an event under lock in a coroutine on the UI dispatcher, then starts a drain.
 * Each drain holds lockSending, so concurrent drains run one after another. Each step waits DELAY,
 * then takes the oldest event under lock and posts it as a custom event. Events stay stored while
 * enabled is false and are drained after it is set. Storage loads lazily on first use and rewrites
 * the whole stored array after every add or consume.
 */
package com.obrera.library.model.manager.statistics

import com.devtodev.core.DevToDev
import com.devtodev.core.data.metrics.aggregated.events.CustomEventParams
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.model.manager.statistics.events.StatisticsEvent
import com.obrera.library.services.Key
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.DateUtils
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

class StatisticsBackendDevToDevEvents(private val backend: StatisticsBackendDevToDev, preferences: Lazy<SharedPreferencesManager>) {
    private val coroutineScope = CoroutineScope(Job() + CoroutineUtils.dispatcherUI)
    /**
     * Guards Storage, while lockSending serializes whole drain loops.
     */
    private val lock = Mutex()
    private val lockSending = Mutex()
    private val storage = Storage(backend, preferences)
    var enabled = false
        set(value) {
            field = value
            // Any assignment starts a drain. When false, it finds nothing to consume and ends
            // after one delay.
            send()
        }

    fun queue(event: StatisticsEvent) {
        coroutineScope.launch {
            lock.withLock {
                storage.add(event)
            }
        }
        // The drain's first delay gives the launched add time to store the event before the first
        // consume.
        send()
    }

    // Sends queued events one at a time with a delay, flushing the DevToDev buffer once the queue is empty
    fun send() {
        coroutineScope.launch {
            lockSending.withLock {
                // Counts posts so that the buffer is flushed only when this loop sent something.
                var eventSent = 0
                while (true) {
                    delay(DELAY)
                    val consumed = lock.withLock {
                        // While disabled this yields null, which ends the loop and leaves the
                        // events stored.
                        val event = if (enabled) storage.consume() else null
                        if (event != null) {
                            eventSent++
                            send(event)
                        }
                        event
                    }
                    if (consumed == null) {
                        // With three stored events, three iterations post them and the fourth
                        // finds null, so the buffer is flushed once after four delays.
                        if (eventSent > 0) DevToDev.sendBufferedEvents()
                        return@launch
                    }
                }
            }
        }
    }

    private fun send(event: StatisticsEvent) {
        try {
            val name = event.name
            val parameters = CustomEventParams()
            // Booleans become integer 1 or 0. Other types and null values go through toString.
            event.parameters.keys.forEach { key ->
                when (val value: Any? = event.parameters[key]) {
                    is Boolean -> parameters.putInteger(key, if (value) 1 else 0)
                    is Int -> parameters.putInteger(key, value)
                    is Long -> parameters.putLong(key, value)
                    is Double -> parameters.putDouble(key, value)
                    is Float -> parameters.putFloat(key, value)
                    else -> parameters.putString(key, value?.toString())
                }
            }
            DevToDev.customEvent(name, parameters)
        } catch (error: Throwable) {
            // The event was already removed and stored away by consume, so a failed post is logged
            // and not retried.
            backend.logError(error, "event_send")
        }
    }

    private class Storage(private val backend: StatisticsBackendDevToDev, private val preferences: Lazy<SharedPreferencesManager>) {
        private val queued by lazy { load() }

        private fun load(): MutableList<StatisticsEvent> {
            val events = mutableListOf<StatisticsEvent>()
            try {
                // A missing key reads as an empty array. Malformed data is logged and yields an
                // empty list.
                val data = preferences.get().getString(Key.devtodevEvents, "[]")
                val array = JSONArray(data)
                events += (0 until array.length()).map { StatisticsEvent(array[it] as JSONObject) }
            } catch (error: Throwable) {
                backend.logError(error, "event_load")
            }
            return events
        }

        private fun store(events: List<StatisticsEvent>) {
            val array = JSONArray()
            try {
                // If toJSON throws partway, the events converted before the failure are still
                // written below.
                events.forEach { array.put(it.toJSON()) }
            } catch (error: Throwable) {
                backend.logError(error, "event_store")
            }
            preferences.get().set(Key.devtodevEvents, array.toString())
        }

        internal fun add(event: StatisticsEvent) {
            queued += event
            store(queued)
        }

        internal fun consume(): StatisticsEvent? {
            if (queued.isEmpty()) return null
            // Removes from the front, so events leave in the order they were added.
            val removed = queued.removeAt(0)
            store(queued)
            return removed
        }

    }

    companion object {
        /**
         * Pause before every consume attempt in the drain loop.
         */
        private val DELAY = DateUtils.seconds(2)
    }
}
