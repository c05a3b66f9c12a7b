/*
 * Shows the "other" settings page, which holds managed-file download controls, a data-removal form
 * and, for a logged-in user, a promo-code form. The init block runs before the property
 * initializers below because Kotlin runs them in declaration order. Both forms share one
 * preloader. onDestroy is passed to the data-removal form. Back presses are consumed while any
 * form is submitting.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.obrera.library.R
import com.obrera.library.activity.form.Form
import com.obrera.library.activity.form.FormDataRemoval
import com.obrera.library.activity.form.FormPromoCodes
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.widget.HasOnBackPressed
import com.obrera.library.widget.HasOnDestroy
import com.obrera.library.widget.preloader.PreloaderContainer

import javax.inject.Provider

class SettingsPageOther(
        context: Context,
        uiState: UiState,
        activity: Provider<Activity>,
        messageManager: MessageManager,
        userManager: UserManager,
        user: User?,
        managedFileManager: ManagedFileManager,
        adsManager: AdsManager,
        lifecycleOwner: LifecycleOwner
): FrameLayout(context), HasOnDestroy, HasOnBackPressed {

    // the layout has to be inflated before the properties below look up their views
    init {
        View.inflate(context, R.layout.view_settings_other, this)
        val viewManagedFile = findViewById<ViewManagedFiles>(R.id.managed_files_settings)

        managedFileManager.validate()
        // The observer is tied to lifecycleOwner, so LiveData stops calling update once that owner
        // is destroyed.
        managedFileManager.getStateLive().observe(lifecycleOwner, Observer { state ->
            viewManagedFile.update(state)
        })
        viewManagedFile.setDownloadListeners(
                View.OnClickListener {
                    // The priority is set before the download starts. The stop listener resets it
                    // to 0 before stopping.
                    managedFileManager.setDownloadPriority(2)
                    managedFileManager.startDownload(false)
                },
                View.OnClickListener {
                    managedFileManager.setDownloadPriority(0)
                    managedFileManager.stopDownload()
                }
        )
    }

    /**
     * One preloader shared by both forms, drawn in the toolbar colors from uiState.
     */
    val preloader = PreloaderContainer().apply {
        set(findViewById<View>(R.id.preloader)).setBackgroundColor(uiState.colorToolbarBackground).setColor(uiState.colorToolbar)
    }

    /**
     * The promo-code entry is null for a missing user, and filterNotNull drops it. A logged-out
     * user therefore gets a one-form list.
     */
    val forms: List<Form> = listOf(
            FormDataRemoval(activity.get(), findViewById(R.id.data_removal), preloader, userManager, user, adsManager, messageManager),
            if (user == null) {
                // Hiding the promo-code view and its separator happens here, while the list is
                // being built.
                findViewById<ViewPromoCode>(R.id.promo_code).visibility = View.GONE
                findViewById<View>(R.id.separator_1).visibility = View.GONE
                null
            } else {
                FormPromoCodes(activity.get(), findViewById(R.id.promo_code), preloader, userManager, user, messageManager)
            }
    ).filterNotNull()

    /**
     * Only FormDataRemoval is told about destruction. FormPromoCodes gets no call.
     */
    override fun onDestroy() {
        forms.forEach {
            (it as? FormDataRemoval)?.onDestroy()
        }
    }

    /**
     * Returns true, consuming the back press, while any form has a submit in progress.
     * Settings.onBackPressed then stops here.
     */
    override fun onBackPressed() = forms.firstOrNull { it.isSubmitInProgress } != null
}
