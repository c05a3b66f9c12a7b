/*
 * Keeps the list of temporarily unlocked items, stored as a JSON array in preferences, and
 * enforces a rolling limit on how many unlocks fit in a time window taken from the unlock
 * configuration. The list is read from preferences on first use and then kept in memory, and the
 * list object doubles as the lock for reads and writes. unlock replaces entries, saves the list,
 * raises a stored counter and asks the notification to reschedule. An older set of ids from a
 * separate preference key is checked alongside the current list.
 */
package com.obrera.library.model.manager.unlockeditems

import android.text.TextUtils
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.UnlockedItem
import com.obrera.library.model.manager.Manager
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import com.obrera.library.services.utility.CryptUtils
import org.json.JSONArray
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max

@Singleton
class UnlockedItemManager @Inject constructor(
    configuration: ApplicationConfiguration,
    private val preferences: SharedPreferencesManager,
    private val notification: UnlockedItemNotification,
    private val configManager: ConfigManager
) : Manager {

    private val list: MutableList<UnlockedItem> = mutableListOf()
    private var listLoaded = false

    /**
     * Read on first access only; the stored string is passed through CryptUtils.unsign and split
     * on semicolons.
     */
    private val listOld: Array<String> by lazy { TextUtils.split(
            CryptUtils.unsign(preferences.getString(Key.purchasesWithAds, "")), ";") }

    val canUnlock = configuration.purchaseUnlocksItems() &&
            configuration.allowPurchaseWithFreeUnlocks()

    val config: UnlockConfig
        get() = configManager.unlock()

    val dateWhenUnlockIsAvailable: Date
        get() {
            val now = Date()
            val last = lastUnlock
            // The limit applies only when the latest unlock lies within one window of now. With a
            // 24-hour window and a maximum of 2, unlocks at 20:00 yesterday and 10:00 today give a
            // window start of 10:00 yesterday and a count of 2, so unlocking becomes available at
            // 10:00 tomorrow.
            if (last != null && last >= Date(now.time - config.windowDuration)) {
                val windowStart = Date(last.time - config.windowDuration)
                val windowCount = synchronized(list) { load().count { it.start >= windowStart } }
                if (windowCount >= config.windowMaxUnlocks) return Date(last.time + config.windowDuration)
            }
            return now
        }

    val lastUnlock: Date?
        get() = synchronized(list) { load().maxByOrNull { it.start } }?.start

    /**
     * Takes the larger of the stored counter and the list size, because unlock removes entries
     * from the list while the counter keeps growing.
     */
    val unlocksDone: Int
        get() {
            val unlocksDone = preferences.get(Key.unlocksDone, 0)
            return max(unlocksDone, synchronized(list) { load() }.size)
        }

    val isUnlockAvailable: Boolean
        get() = dateWhenUnlockIsAvailable.time <= Date().time

    /**
     * null returns both sets, true only ids from the current list whose unlocked flag is set, and
     * false only the older ids.
     */
    fun getUnlocked(withEdit: Boolean?): Array<String> {
        val list: ArrayList<String> = arrayListOf()

        if (withEdit != false) {
            list.addAll(load().filter { it.unlocked }.map { it.id })
        }

        if (withEdit != true) {
            list.addAll(listOld)
        }

        return list.toTypedArray()
    }

    fun isUnlocked(id: String, withEdit: Boolean): Boolean {
        var unlocked = false

        synchronized(list) {
            // Older ids count only when withEdit is false; otherwise the answer comes from the
            // current list, and an unknown id gives false.
            if (!withEdit && listOld.contains(id)) {
                unlocked = true
            } else {
                val item = load().find { it.id == id }
                if (item != null) {
                    unlocked = item.unlocked
                }
            }
        }
        return unlocked
    }

    fun unlock(id: String) {
        synchronized(list) {
            val list1 = load()
            val iterator = list1.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Drops the earlier entry for this id and every entry whose unlocked flag is off,
                // so those entries no longer count toward lastUnlock or the window limit.
                if (item.id == id || !item.unlocked) {
                    iterator.remove()
                }
            }
            list1.add(UnlockedItem(id, Date(), config.unlockDuration))
            save(list1)
        }
        // Read after save, so unlocksDone already sees the new entry in the list size; the stored
        // value is set one above that.
        preferences.set(Key.unlocksDone, unlocksDone + 1)

        notification.queue()
    }

    private fun load(): MutableList<UnlockedItem> {
        synchronized(list) {
            // A missing key gives an empty list; after the first load the preference is not read
            // again.
            if (!listLoaded) {
                val jsonString = preferences.getString(Key.unlocksFull, null)
                val jsonArray = if (jsonString != null) JSONArray(jsonString) else JSONArray()
                list.clear()
                for (index in 0 until jsonArray.length()) {
                    val item = UnlockedItem(jsonArray.getJSONObject(index))
                    list.add(item)
                }
                listLoaded = true
            }
            return list
        }
    }

    private fun save(list: List<UnlockedItem>) {
        synchronized(this.list) {
            val array = JSONArray()
            list.forEach {
                array.put(it.toJson())
            }
            // Kotlin != compares contents; unlock passes the cached list itself, so no copy is
            // made there.
            if (list != this.list) {
                this.list.clear()
                this.list.addAll(list)
            }
            preferences.set(Key.unlocksFull, array.toString())
        }
    }

    class UnlockConfig (val unlockDuration: Long, val windowDuration: Long, val windowMaxUnlocks: Int) {
    }
}
