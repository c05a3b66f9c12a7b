/*
 * Builds the profile page of the settings screen as a FrameLayout. While the form property
 * initializes, it inflates the layout, may reveal the social-connections section, and prepares two
 * preloaders styled from UiState. It then hands those preloaders and the injected services to
 * FormSettingsProfile. After construction all behaviour goes through that form: back presses ask
 * it whether a submit is running, and destruction is forwarded to it.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.obrera.library.R
import com.obrera.library.activity.form.FormSettingsProfile
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.helper.HelperImageChooser
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.model.User
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager
import com.obrera.library.widget.HasOnBackPressed
import com.obrera.library.widget.HasOnDestroy
import com.obrera.library.widget.preloader.PreloaderContainer
import javax.inject.Provider

class SettingsPageProfile(
    context: Context,
    bitmapTargetManager: BitmapTargetManager,
    helperImageChooser: HelperImageChooser,
    uiState: UiState,
    activity: Provider<Activity>,
    userManager: UserManager,
    user: User?,
    messageManager: MessageManager,
    dialogLauncher: DialogLauncher,
    lifecycleOwner: LifecycleOwner,
    viewModel: UserSocialViewModel
) : FrameLayout(context), HasOnBackPressed, HasOnDestroy {

    private val form: FormSettingsProfile = run {

        // Inflating has to come first, because every findViewById below and the form itself look
        // up children of this layout.
        inflate(context, R.layout.view_settings_profile, this)

        // With no user, the social view and its separator keep whatever visibility the layout
        // gives them, and the view model is never attached to them.
        if (user != null) {
            findViewById<ViewSocial>(R.id.social).apply {
                setup(lifecycleOwner, viewModel, uiState)
                visibility = View.VISIBLE
            }
            findViewById<View>(R.id.separator).apply {
                visibility = View.VISIBLE
            }
        }

        // Both preloaders use the toolbar colours from UiState, and the icon preloader also hides
        // its logo.
        val preloaderProfile = PreloaderContainer().apply {
            set(findViewById(R.id.preloaderProfile))
                .setBackgroundColor(uiState.colorToolbarBackground).setColor(uiState.colorToolbar)
        }
        val preloaderProfileIcon = PreloaderContainer().apply {
            set(findViewById(R.id.preloader_icon_profile))
                .setBackgroundColor(uiState.colorToolbarBackground).setColor(uiState.colorToolbar).setLogoVisible(false)
        }

        // The form receives this page as its root view, so it works on the views inflated above.
        FormSettingsProfile(
            this,
            preloaderProfile, preloaderProfileIcon, activity,
            helperImageChooser, bitmapTargetManager,
            messageManager, dialogLauncher, userManager, user
        )
    }

    /**
     * The result is true exactly while the form reports a submit in progress.
     */
    override fun onBackPressed(): Boolean {
        return form.isSubmitInProgress()
    }

    /**
     * The page holds no resources of its own, so all cleanup is delegated to the form.
     */
    override fun onDestroy() {
        form.onDestroy()
    }
}
