/*
 * Shows and manages the personalized ads checkbox on the data removal screen, but only when ads
 * are enabled. Unchecking the box while personalized ads are still allowed shows a preloader and
 * asks for consent again in a main-thread coroutine. The box then mirrors what the ads manager
 * reports. At most one consent job is kept; a new request cancels the previous one. destroy
 * cancels it, so the owner must call destroy when its screen goes away.
 */
package com.obrera.library.activity.form

import android.app.Activity
import android.view.View
import com.obrera.library.activity.fragment.settings.ViewDataRemoval
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.rx.RxSubscriberSafe
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView
import com.obrera.library.widget.preloader.PreloaderContainer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FormDataRemovalConsentHelper(
    activity: Activity,
    adsManager: AdsManager,
    view: ViewDataRemoval,
    private val preloader: PreloaderContainer
) {
    /**
     * Holds the latest consent request. It is cancelled when replaced and by destroy.
     */
    private var consentJob: Job? = null

    init {
        if (adsManager.enabled) {
            val checkbox = view.personalizedAdsCheckbox
            view.personalizedAdsVisible = true
            checkbox.setChecked(adsManager.isPersonalizedAdsAllowed)
            // The listener is given the helper so it can reach the preloader and the consent job.
            checkbox.setOnClickListener(ConsentClickListener(this, checkbox, adsManager, activity))
        }
    }

    fun destroy() {
        consentJob?.cancel()
    }

    private class ConsentClickListener(
        private val helper: FormDataRemovalConsentHelper,
        private val checkbox: ProjectSettingCheckboxView,
        private val adsManager: AdsManager,
        private val activity: Activity
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (!checkbox.isChecked) {
                checkbox.setChecked(false)

                // Consent is asked again when personalized ads get switched off
                if (adsManager.isPersonalizedAdsAllowed) {
                    helper.preloader.get().showIndeterminate()

                    helper.consentJob?.cancel()
                    // GlobalScope is not tied to the activity, so this job outlives the screen
                    // unless destroy cancels it.
                    helper.consentJob = GlobalScope.launch(Dispatchers.Main) {
                        try {
                            adsManager.requestConsent(activity)
                            checkbox.setChecked(adsManager.isPersonalizedAdsAllowed)
                            helper.preloader.get().hide()
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            // On failure the preloader shows the error with a countdown, and the
                            // checkbox stays unchecked.
                            helper.preloader.get().showWithCountdown(ErrorMessageException.getError(activity, e), true)
                                .subscribe(RxSubscriberSafe())
                        }
                    }
                }
            } else if (adsManager.isPersonalizedAdsAllowed) {
                // A re-checked box is set checked only when consent is already allowed; otherwise
                // nothing here changes it.
                checkbox.setChecked(true)
            }
        }
    }
}
