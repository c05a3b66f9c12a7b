/*
 * Starts loading a rewarded or interstitial ad as soon as it is constructed, and records whether
 * loading is still running and any error code. Callers check loading and loaded, then call
 * showInterstitial or showRewarded. Both go through getAd, which turns a stored error or an
 * unloaded ad into an AdFailedException. For interstitials, the SDK listener is installed once at
 * load time and forwards events to whichever listener the latest showInterstitial supplied, so
 * load events that arrive before any show are not passed on.
 */
package com.obrera.library.model.manager.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.obrera.library.R
import java.util.concurrent.atomic.AtomicBoolean

class LoadAdRequest(activity: Activity, rewarded: Boolean, slot: String, allowPersonalizedAds: Boolean) {

    /**
     * Typed Any because it holds either a RewardedAd or an InterstitialAd depending on rewarded;
     * loaded checks the type, and the show methods cast.
     */
    private val ad: Any
    /**
     * Stays null until a load callback reports a failure. It is never cleared, so getAd keeps
     * throwing for this request.
     */
    private var error: Int? = null
    /**
     * Starts true because loading begins in init; both the success and failure callbacks set it to
     * false.
     */
    private val adLoading = AtomicBoolean(true)
    private var listenerInterstitialAd: AdListener? = null

    val loaded: Boolean
        get() {
            val ad = this.ad
            return if (ad is RewardedAd) { ad.isLoaded } else if (ad is InterstitialAd) { ad.isLoaded } else { false }
        }

    val loading: Boolean
        get() = adLoading.get()

    init {
        val request = AdRequest.Builder()

        if (!allowPersonalizedAds) {
            // request non-personalized ads
            val extras = Bundle()
            extras.putString("npa", "1")
            request.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        if (rewarded) {
            val ad = RewardedAd(activity, slot)
            ad.loadAd(request.build(), object : RewardedAdLoadCallback() {
                override fun onRewardedAdFailedToLoad(error: Int) {
                    this@LoadAdRequest.error = error
                    adLoading.set(false)
                }

                override fun onRewardedAdLoaded() {
                    adLoading.set(false)
                }
            })
            this.ad = ad
        } else {
            val ad = InterstitialAd(activity)
            ad.adUnitId = slot
            // The listener is attached before loadAd so that the load outcome callbacks are not
            // missed.
            ad.adListener = object : AdListener() {
                override fun onAdClicked() {
                    if (listenerInterstitialAd != null) {
                        listenerInterstitialAd!!.onAdClicked()
                    }
                }

                override fun onAdClosed() {
                    if (listenerInterstitialAd != null) {
                        listenerInterstitialAd!!.onAdClosed()
                    }
                }

                override fun onAdFailedToLoad(code: Int) {
                    error = code
                    adLoading.set(false)
                    if (listenerInterstitialAd != null) {
                        listenerInterstitialAd!!.onAdFailedToLoad(code)
                    }
                }

                override fun onAdLeftApplication() {
                    if (listenerInterstitialAd != null) {
                        listenerInterstitialAd!!.onAdLeftApplication()
                    }
                }

                override fun onAdLoaded() {
                    adLoading.set(false)
                    if (listenerInterstitialAd != null) {
                        listenerInterstitialAd!!.onAdLoaded()
                    }
                }

                override fun onAdOpened() {
                    if (listenerInterstitialAd != null) {
                        listenerInterstitialAd!!.onAdOpened()
                    }
                }
            }
            ad.loadAd(request.build())
            this.ad = ad
        }
    }

    @Throws(AdFailedException::class)
    fun getAd(context: Context): Any {
        // The error check comes first, so a failed load reports its mapped reason instead of the
        // generic not-loaded message.
        if (error != null) {
            throw AdFailedException.createFromErrorCode(context, error!!)
        }
        if (!loaded) {
            throw AdFailedException(R.string.error_ads_failed, "not loaded")
        }
        return ad
    }

    @Throws(AdFailedException::class)
    fun showInterstitial(activity: Activity, listener: AdListener) {
        // Stored before show so this display's click and close events reach the caller; if getAd
        // throws, the listener remains set.
        this.listenerInterstitialAd = listener
        (getAd(activity) as InterstitialAd).show()
    }

    @Throws(AdFailedException::class)
    fun showRewarded(activity: Activity, listener: RewardedAdCallback) {
        (getAd(activity) as RewardedAd).show(activity, listener)
    }

}
