/*
 * Shows the settings screen as a pager of one or two pages: a profile page unless the
 * configuration allows only anonymous use, and always an "other" page. onCreateView builds the
 * pages and stores them in tabs. onActivityCreated then hands tabs to the pager adapter, so the
 * pages must exist before it runs. onChanged shows toolbar tabs for the pager. Back presses and
 * onDestroy go to each page that implements the matching interface.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obrera.library.R
import com.obrera.library.activity.fragment.FragmentController
import com.obrera.library.activity.fragment.dialog.DialogLauncher
import com.obrera.library.activity.helper.HelperUI
import com.obrera.library.activity.helper.ui.HasUiState
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.application.Application
import com.obrera.library.application.ApplicationComponent
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.services.Key
import com.obrera.library.services.utility.BundleParser
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.widget.HasOnBackPressed
import com.obrera.library.widget.HasOnDestroy
import com.obrera.library.widget.ViewPagerCompat
import com.obrera.library.widget.ViewsPagerAdapter

import javax.inject.Inject
import javax.inject.Provider

class Settings: FragmentController(), HasUiState {

    @Inject internal lateinit var messageManager: MessageManager
    @Inject internal lateinit var configuration: ApplicationConfiguration
    @Inject internal lateinit var userManager: UserManager
    @Inject internal lateinit var dialogLauncher: DialogLauncher
    @Inject internal lateinit var adsManager: AdsManager
    @Inject internal lateinit var managedFileManager: ManagedFileManager

    /**
     * Empty until onCreateView runs; until then onDestroy and onBackPressed have no pages to
     * visit.
     */
    private var tabs = arrayOf<ViewsPagerAdapter.TabConfig>()
    /**
     * Looked up from the current view on every access, so it is null whenever the fragment has no
     * view.
     */
    private val pager: ViewPagerCompat? get() = view?.findViewById(R.id.pager)
    private val helperImageChooser by lazy { Application.component.helperImageChooser }
    private val userSocialViewModel by KotlinUtils.viewModelProvider<UserSocialViewModel>(this)

    /**
     * The last flag uses the same onlyAnonymous check that decides whether the profile tab is
     * created.
     */
    override fun getUiState(context: Context?) = UiState(
            context,
            UiState.DrawerState.CloseLocked,
            true,
            R.color.ui_settings_toolbar_background,
            R.color.ui_settings_toolbar_foreground,
            false,
            !configuration.onlyAnonymous()
    )

    override fun initialize(component: ApplicationComponent) = component.inject(this)

    override fun onDestroy() {
        for (config in tabs) {
            (config.content as? HasOnDestroy)?.onDestroy()
        }
        super.onDestroy()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pager?.let { pager ->
            pager.setScrollWithFingerEnabled(false)
            pager.adapter = ViewsPagerAdapter(tabs)
        }
    }

    /**
     * any stops at the first page whose onBackPressed returns true, so later pages are not asked.
     * Pages without HasOnBackPressed are skipped. If no page consumes the press, super decides.
     */
    override fun onBackPressed() = tabs.map { it.content }.any { it is HasOnBackPressed && it.onBackPressed() } || super.onBackPressed()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the framework passes a null inflater.
        val view = inflater!!.inflate(R.layout.fragment_settings, container, false)
        val uiState = getUiState(view.context)
        // Reads the fragment's activity only when get() is called, so each page gets whatever
        // activity is attached at that moment.
        val activity = Provider<Activity> { this@Settings.activity }
        val user = userManager.loggedIn

        // This local list shadows the field until it is copied into it below.
        val tabs = mutableListOf<ViewsPagerAdapter.TabConfig>()
        if (!configuration.onlyAnonymous()) {
            tabs.add(ViewsPagerAdapter.TabConfig(
                    view.context,
                    R.string.profile,
                    SettingsPageProfile(view.context, bitmapTargetManager, helperImageChooser, uiState, activity, userManager, user, messageManager, dialogLauncher, this, userSocialViewModel)
            ))
        }
        tabs.add(ViewsPagerAdapter.TabConfig(
                view.context,
                R.string.other,
                SettingsPageOther(view.context, uiState, activity, messageManager, userManager, user, managedFileManager, adsManager, this)
        ))
        // Set here so onActivityCreated finds the finished pages when it builds the adapter.
        this.tabs = tabs.toTypedArray()

        return view
    }

    override fun onChanged(state: UiState) {
        val pager = pager ?: return
        // Toolbar tabs appear only when the profile page exists. When only anonymous use is
        // allowed there is a single page and no tabs are set up.
        if (tabs.size > 1) {
            HelperUI.setupToolbarTabs(activity, pager, tabs)

            // Index 1 is the "other" page, because the profile page comes first whenever there are
            // two pages.
            if (BundleParser(arguments).contains(Key.downloadNotification)) {
                HelperUI.getToolbarTabs(activity).getTabAt(1)?.select()
            }
        }
    }

}
