/*
 * Builds the navigation drawer's menu model and turns drawer clicks into navigation or purchase
 * requests. The data property assembles a premium group whose rows depend on configuration flags
 * and the logged-in user's paid state, followed by a blank group and fragment groups whose state
 * comes from MenuManager's active class. A click on a group with no fragment class stores the
 * premium group's expanded state in preferences; any other group click closes the drawer and then
 * requests that fragment, linked to a previous event. A purchase row click closes the drawer, logs
 * statistics and posts a purchase event. Values are read from the managers on each property
 * access, so results reflect the current user.
 */
package com.obrera.library.activity.fragment.menu

import android.app.Activity

import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel

import com.obrera.library.R
import com.obrera.library.activity.fragment.FragmentController
import com.obrera.library.activity.fragment.gallery.GalleryProjects
import com.obrera.library.activity.fragment.gallery.GallerySnapshots
import com.obrera.library.activity.fragment.projects.Projects
import com.obrera.library.activity.fragment.settings.Settings
import com.obrera.library.activity.fragment.snapshots.SnapshotList
import com.obrera.library.activity.fragment.user.Login
import com.obrera.library.activity.helper.HelperDrawer
import com.obrera.library.activity.helper.event.content.ContentRequest
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder
import com.obrera.library.application.ApplicationConfiguration
import com.obrera.library.model.Menu
import com.obrera.library.model.MenuGroup
import com.obrera.library.model.User
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.model.manager.SnapshotManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.config.ConfigManager
import com.obrera.library.model.manager.config.Feature
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase
import com.obrera.library.model.payments.ProductSkuType
import com.obrera.library.model.payments.paymentmethod.PaymentMethod
import com.obrera.library.services.Events
import com.obrera.library.services.Key
import com.obrera.library.services.bitmaploader.target.BitmapTarget
import com.obrera.library.services.utility.TextValue

import java.util.Collections

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MainMenuViewModel @Inject constructor(
        private val menuManager: MenuManager,
        private val userManager: UserManager,
        private val snapshotManager: SnapshotManager,
        private val configuration: ApplicationConfiguration,
        private val configManager: ConfigManager,
        private val preferences: SharedPreferencesManager
) : ViewModel() {

    /**
     * Computed once at construction. It is false only when rendering on device is enabled,
     * licensing is None and the payment provider is None; for example, on-device rendering enabled
     * with both set to None makes the server renders row unclickable.
     */
    private val canPurchaseSnapshotsOnServer = !configuration.enableRenderOnDevice() || configuration.licensingType() != ApplicationConfiguration.Licensing.None || configuration.paymentProvider() != PaymentMethod.Id.None

    /**
     * The group has no sub-items, and its last argument is false while this fragment is the active
     * one.
     */
    private fun fragmentMenuGroup(@DrawableRes icon: Int, @StringRes title: Int, fragmentClass: Class<out FragmentController>) =
            MenuGroup(icon, title, emptyList(), fragmentClass, !isActive(fragmentClass))

    /**
     * This uses isAssignableFrom, so an active subclass of fragmentClass also counts as active. A
     * null activeClass yields false.
     */
    private fun isActive(fragmentClass: Class<out FragmentController>) =
            menuManager.activeClass != null && fragmentClass.isAssignableFrom(menuManager.activeClass!!)

    /**
     * The premium row is clickable only while the logged-in user has not paid from any source.
     */
    private val isPremiumAccessClickable: Boolean
        get() = with(userManager) { !getIsPaidFromAnySource(loggedIn) }

    /**
     * When server rendering is possible, this follows the flag fixed at construction; otherwise
     * the row stays clickable until the user has paid snapshots on device.
     */
    private val isSnapshotsClickable: Boolean
        get() = if (snapshotManager.canRenderOnServer()) canPurchaseSnapshotsOnServer else { !userManager.hasPaidSnapshotsOnDevice }

    /**
     * A user paid forever gets the unlimited text; any other user, including a null one, gets the
     * days-remaining text formatted with the count from UserManager.
     */
    private val premiumSubtitle: TextValue
        get() = with(userManager) {
            loggedIn.let {
                if (getIsPaidForeverFromAnySource(it))
                    TextValue(R.string.unlimited)
                else
                    TextValue(R.string.days_remaining_x, getDaysRemainingFromAnySource(it))
            }
        }

    /**
     * This is rebuilt on every read. The premium row is always first; the renders row is added
     * only when purchases unlock items and a catalog purchase does not unlock on-device rendering;
     * the textures row is added unless only anonymous use is allowed.
     */
    val data: List<MenuGroup>
        get() = mutableListOf(
                Menu(
                        null, R.drawable.icon_bed_16, R.string.premium_access,
                        premiumSubtitle,
                        Menu.MenuType.USER_CATALOG,
                        isPremiumAccessClickable
                )
        ).apply {
            if (configuration.purchaseUnlocksItems() && !configuration.purchaseOfCatalogUnlocksRenderOnDevice()){
                add(Menu(
                        null, R.drawable.icon_camera_16, R.string.renders,
                        TextValue(R.string.left_x, userManager.paidSnapshotsOnServer),
                        Menu.MenuType.USER_SNAPSHOTS,
                        isSnapshotsClickable
                ))
            }
            if (!configuration.onlyAnonymous()) {
                add(Menu(
                        null, R.drawable.icon_gallery_16, R.string.custom_textures,
                        TextValue(R.string.spots_left_x, userManager.availableTextureSlots),
                        Menu.MenuType.USER_TEXTURES,
                        true
                ))
            }
        }.let {
            // The premium group has a null fragment class, which is what onItemClick uses to treat
            // it as the expand/collapse header. The next group, with icon 0 and no title, carries
            // no action. With Gallery enabled the result holds five groups; without it, four.
            mutableListOf(
                    // Premium menu
                    MenuGroup(R.drawable.icon_star, R.string.premium, it, null, true),

                    // Other menu items
                    MenuGroup(0, null, emptyList(), null, false),
                    fragmentMenuGroup(R.drawable.icon_folder_24, R.string.my_projects, Projects::class.java),
                    fragmentMenuGroup(R.drawable.icon_landscape_24, R.string.my_renders, SnapshotList::class.java)
            ).apply {
                // The two gallery groups are appended after My renders only when the Gallery
                // feature is enabled.
                if (configManager.isFeatureEnabled(Feature.Gallery)) {
                    Collections.addAll(this,
                            fragmentMenuGroup(R.drawable.icon_folder_landscape_24, R.string.fragment_gallery_projects_title, GalleryProjects::class.java),
                            fragmentMenuGroup(R.drawable.icon_gallery_24, R.string.fragment_gallery_snapshots_title, GallerySnapshots::class.java))
                }
            }
        }

    val activeEvent: ContentRequest
        get() = menuManager.activeEvent

    val loggedIn: User?
        get() = userManager.loggedIn

    val loggedInId: Long
        get() = userManager.loggedInId

    /**
     * This defaults to expanded when nothing is stored, and onItemClick writes it.
     */
    val isPremiumGroupExpanded: Boolean
        get() = preferences.get(Key.premiumMenuState, true)

    fun getUserIcon(model: User?, @Dimension size: Int, target: BitmapTarget) {
        userManager.getIcon(model, size, target)
    }

    /**
     * A menu with a null type does nothing. Each branch logs a menu statistic and a
     * purchase-source statistic, then posts a purchase event with the matching SKU type.
     */
    private fun resolveAction(menu: Menu) {
        menu.type?.let { type ->
            when (type) {
                Menu.MenuType.USER_CATALOG -> {
                    val user = userManager.loggedIn
                    // Paid status is checked again at click time, so an already-paid user triggers
                    // no statistics and no purchase event, even from a stale menu.
                    if (!userManager.getIsPaidFromAnySource(user)) {
                        StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.purchase_premium)
                        StatisticsEventPurchase.purchase(StatisticsEventPurchase.Source.menu_catalog, null)
                        Events.purchase.postValue(Events.Purchase(ProductSkuType.TYPE_CATALOG))
                    }
                }
                Menu.MenuType.USER_SNAPSHOTS -> {
                    StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.purchase_renders)
                    StatisticsEventPurchase.purchase(StatisticsEventPurchase.Source.menu_snapshots, null)
                    Events.purchase.postValue(Events.Purchase(ProductSkuType.TYPE_SNAPSHOT))
                }
                Menu.MenuType.USER_TEXTURES -> {
                    StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.purchase_textures)
                    StatisticsEventPurchase.purchase(StatisticsEventPurchase.Source.menu_textures, null)
                    Events.purchase.postValue(Events.Purchase(ProductSkuType.TYPE_TEXTURE))
                }
            }
        }
    }

    /**
     * A null fragment class marks the premium header. The stored value is !collapse, so collapse =
     * true saves false. Navigation for other groups runs in the closeDrawer callback, after the
     * drawer closes.
     */
    fun onItemClick(model: MenuGroup, collapse: Boolean, activity: Activity?) {
        if (model.fragmentClass == null) {
            StatisticsEventGeneric.menu(if (collapse) StatisticsEventGeneric.MenuAction.premium_collapse else StatisticsEventGeneric.MenuAction.premium_expand)
            preferences.set(Key.premiumMenuState, !collapse)
        } else {
            HelperDrawer.closeDrawer(activity) {
                resolveActionByClass(model.fragmentClass)
            }
        }
    }

    fun onItemClickPurchase(menu: Menu, activity: Activity?) {
        // Non-clickable rows are ignored entirely, and the drawer stays open.
        if (menu.clickable) {
            HelperDrawer.closeDrawer(activity) {
                resolveAction(menu)
            }
        }
    }

    private fun resolveActionByClass(fragmentClass: Class<out FragmentController>) {
        // This is exact equality, unlike isActive, so an active subclass of fragmentClass does not
        // stop the switch.
        if (fragmentClass == menuManager.activeClass) {
            return//don't switch to the same view
        }

        // Settings and Login pass the current active event as the previous request, and only
        // Settings logs a statistic. Every other class passes null. Among those, only the four
        // listed classes log a statistic; any other class logs nothing.
        val activeEvent = when {
            fragmentClass == Settings::class.java -> {
                StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.profile)
                menuManager.activeEvent
            }
            fragmentClass == Login::class.java -> {
                menuManager.activeEvent
            }
            else -> {
                when {
                    fragmentClass == Projects::class.java -> StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.my_projects)
                    fragmentClass == SnapshotList::class.java -> StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.my_renders)
                    fragmentClass == GalleryProjects::class.java -> StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.projects_gallery)
                    fragmentClass == GallerySnapshots::class.java -> StatisticsEventGeneric.menu(StatisticsEventGeneric.MenuAction.snapshots_gallery)
                }
                null
            }
        }

        // The request is built for fragmentClass with a null second argument and the previous
        // event chosen above.
        ContentRequestBuilder(fragmentClass, null).setPrevious(activeEvent).request()
    }

    /**
     * This returns the same onlyAnonymous flag that also removes the textures row from data.
     */
    fun useLogoHeader() = configuration.onlyAnonymous()
}
