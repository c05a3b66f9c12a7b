package com.obrera.library.model.manager.ads

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager
import com.obrera.library.model.payments.PaymentManager
import com.obrera.library.services.rx.RxSchedulers
import com.obrera.library.services.utility.SystemUtils
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable

/**
 * AdMob ads, used to unlock a catalog item for a while by watching a rewarded video. Ads run only
 * where free unlocks are offered and for users who have not paid; the slot ids come from the
 * server config.
 */
@Singleton
class AdsManager @Inject constructor(
        private val application: Application,
        private val userManager: Lazy<UserManager>,
        private val paymentManager: Lazy<PaymentManager>,
        private val unlockedItemManager: Lazy<UnlockedItemManager>,
        private val installationManager: Lazy<InstallationManager>,
        private val configManager: ConfigManager) {

    /**
     * The name is the slot's key in the server config.
     */
    enum class Slot(val rewarded: Boolean) {
        unlock(true)
    }

    enum class AdShowState { Opened, Closed }

    private val requests = mutableMapOf<Slot, LoadAdRequest>()

    private val preferences
        get() = application.getSharedPreferences(application.packageName + "_preferences", Context.MODE_PRIVATE)

    val enabled: Boolean
        get() = unlockedItemManager.get().canUnlock && userManager.get().run { !getIsPaidFromAnySource(loggedIn) }

    /**
     * Allowed until the user says no when asked.
     */
    val isPersonalizedAdsAllowed: Boolean
        get() = preferences.getBoolean(PREFERENCE_PERSONALIZED, true)

    /**
     * Asks whether ads may be personalized and keeps the answer; dismissing the question counts as
     * no.
     */
    suspend fun requestConsent(activity: Activity) {
        val allowed = suspendCancellableCoroutine<Boolean> { continuation ->
            val dialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.want_to_see_personalized_ads)
                    .setPositiveButton(android.R.string.yes) { _, _ -> if (continuation.isActive) continuation.resume(true) }
                    .setNegativeButton(android.R.string.no) { _, _ -> if (continuation.isActive) continuation.resume(false) }
                    .setOnCancelListener { if (continuation.isActive) continuation.resume(false) }
                    .show()
            continuation.invokeOnCancellation { dialog.dismiss() }
        }
        preferences.edit().putBoolean(PREFERENCE_PERSONALIZED, allowed).apply()
    }

    /**
     * Whether locked items offer unlocking by an ad; with an item id, only while that item is
     * locked.
     */
    fun showUnlockWithAds(itemId: String?): Boolean {
        return enabled && (itemId == null || !unlockedItemManager.get().isUnlocked(itemId, true))
    }

    fun isLoadedAdAvailable(slot: Slot): Boolean = synchronized(requests) { requests[slot]?.loaded == true }

    /**
     * Completes once an ad for the slot is loaded, or fails with the reason it could not be.
     */
    fun loadAndWait(activity: Activity, slot: Slot): Observable<Void?> {
        return Observable.fromCallable {
            val slotId = configManager.adsAdMobSlotId(slot)
                    ?: throw AdFailedException(R.string.error_ads_failed, "slot")
            synchronized(requests) {
                requests[slot]?.takeIf { it.loading || it.loaded }
                        ?: LoadAdRequest(activity, slot.rewarded, slotId, isPersonalizedAdsAllowed).also { requests[slot] = it }
            }
        }.subscribeOn(RxSchedulers.mainThread).observeOn(RxSchedulers.threadPool).map { request ->
            while (request.loading) {
                SystemUtils.sleepQuiet(100)
            }
            request.getAd(application)
            null as Void?
        }
    }

    /**
     * Shows the loaded ad: emits Opened, and completes when a rewarded ad was watched to its
     * reward. Closing it earlier fails.
     */
    fun showAd(activity: Activity, slot: Slot): Observable<AdShowState> {
        return Observable.create<AdShowState> { subscriber ->
            try {
                val request = synchronized(requests) { requests.remove(slot) }
                        ?: throw AdFailedException(R.string.error_ads_failed, "not loaded")
                var rewarded = false
                request.showRewarded(activity, object : RewardedAdCallback() {
                    override fun onRewardedAdOpened() = subscriber.onNext(AdShowState.Opened)

                    override fun onUserEarnedReward(reward: RewardItem) {
                        rewarded = true
                    }

                    override fun onRewardedAdClosed() {
                        subscriber.onNext(AdShowState.Closed)
                        if (rewarded) subscriber.onCompleted() else subscriber.onError(AdFailedException(R.string.error_ads_failed, "closed"))
                    }

                    override fun onRewardedAdFailedToShow(code: Int) = subscriber.onError(AdFailedException.createFromErrorCode(activity, code))
                })
            } catch (e: Throwable) {
                subscriber.onError(e)
            }
        }.subscribeOn(RxSchedulers.mainThread)
    }

    companion object {
        private const val PREFERENCE_PERSONALIZED = "ads_personalized_allowed"
    }
}
