/*
 * Builds the app's Dagger object graph and exposes it to code that Android creates itself.
 * `ApplicationModule` and `ViewModelModule` supply the bindings. The builder takes the two
 * application objects and the configuration before it can produce the component. Classes that can
 * receive constructor injection get their dependencies from the graph. Others read shared objects
 * through the provision properties, or pass themselves to one of the `inject` overloads so that
 * their `@Inject` members are filled. Singleton-scoped bindings are created once per component
 * instance, so every consumer of one component shares them.
 */
package com.obrera.library.application

import android.content.SharedPreferences

import androidx.lifecycle.ViewModelProvider

import com.obrera.library.activity.Main
import com.obrera.library.activity.MainCardboard
import com.obrera.library.activity.fragment.dialog.FolderEdit
import com.obrera.library.activity.fragment.dialog.FolderSelection
import com.obrera.library.activity.fragment.dialog.ProjectConflict
import com.obrera.library.activity.fragment.dialog.ProjectRename
import com.obrera.library.activity.fragment.dialog.RemovePersonalData
import com.obrera.library.activity.fragment.dialog.about.About
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo
import com.obrera.library.activity.fragment.dialog.message.Message
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete
import com.obrera.library.activity.fragment.dialog.message.UserMessage
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog
import com.obrera.library.activity.fragment.dialog.wishlist.WishList
import com.obrera.library.activity.fragment.gallery.Gallery
import com.obrera.library.activity.fragment.gallery.GalleryPager
import com.obrera.library.activity.fragment.projects.Project2D
import com.obrera.library.activity.fragment.projects.Project3D
import com.obrera.library.activity.fragment.projects.Projects
import com.obrera.library.activity.fragment.settings.Settings
import com.obrera.library.activity.fragment.snapshots.SnapshotList
import com.obrera.library.activity.fragment.snapshots.SnapshotPager
import com.obrera.library.activity.fragment.snapshots.SnapshotRender
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup
import com.obrera.library.activity.fragment.user.LicenseCheck
import com.obrera.library.activity.fragment.user.Login
import com.obrera.library.activity.fragment.user.LoginRemind
import com.obrera.library.activity.fragment.user.SignUp
import com.obrera.library.activity.helper.HelperImageChooser
import com.obrera.library.api.ObreRa
import com.obrera.library.model.manager.ColorManager
import com.obrera.library.model.manager.DatabaseManager
import com.obrera.library.model.manager.LogRecordManager
import com.obrera.library.model.manager.MenuManager
import com.obrera.library.model.manager.MessageManager
import com.obrera.library.model.manager.MetricUnitManager
import com.obrera.library.model.manager.TextureManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.ads.AdsManager
import com.obrera.library.model.manager.managedfiles.ManagedFileManager
import com.obrera.library.model.manager.statistics.StatisticsManager
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification
import com.obrera.library.model.manager.user.UserRememberAdapterBackups
import com.obrera.library.services.links.LinkHandler
import com.obrera.library.services.share.PublicFileProvider
import com.obrera.library.services.utility.Formatter
import com.obrera.library.widget.LoginExternalView
import com.obrera.library.widget.NumberPickerView
import com.obrera.library.widget.colorpicker.ColorPickerView
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView
import com.obrera.library.widget.editor.catalog.CatalogView
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter
import com.obrera.library.widget.listitem.ListItemFolderView
import com.obrera.library.widget.preloader.PreloaderBoxView

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Component(modules = [ApplicationModule::class, ViewModelModule::class])
@Singleton
interface ApplicationComponent {
    @Component.Builder
    interface Builder {
        /**
         * Binds the platform type, so anything that asks for `android.app.Application` receives
         * this object.
         */
        @BindsInstance
        fun application(application: android.app.Application): Builder
        /**
         * Binds the app's own `Application` type, which `provideSharedPreferences` depends on.
         * This overload and the one above are separate bindings keyed by type. Nothing ties them
         * to each other, so both must be set.
         */
        @BindsInstance
        fun application(application: Application): Builder
        /**
         * `ApplicationModule.provideLicenseChecker` reads this configuration to choose which
         * license checker to create.
         */
        @BindsInstance
        fun applicationConfiguration(configuration: ApplicationConfiguration): Builder
        fun build(): ApplicationComponent
    }

    /**
     * These provision properties let code without an `inject` method read dependencies straight
     * from the graph. A scoped binding returns the same instance on every read, while an unscoped
     * one may be rebuilt on each access.
     */
    val application: Application
    val applicationConfiguration: ApplicationConfiguration
    val adsManager: AdsManager
    /**
     * Comes from `provideObreRaApi`, which is singleton-scoped, so every read returns the one
     * client built by `Builder.build()`.
     */
    val api: ObreRa
    val colorManager: ColorManager
    val databaseManager: DatabaseManager
    val formatter: Formatter
    val helperImageChooser: HelperImageChooser
    val linkHandler: LinkHandler
    val logRecordManager: LogRecordManager
    val managedFileManager: ManagedFileManager
    val menuManager: MenuManager
    val messageManager: MessageManager
    val metricUnitManager: MetricUnitManager
    /**
     * Backed by the private preferences file that `ApplicationModule` opens, named after the
     * package with `"_preferences"` appended.
     */
    val sharedPreferences: SharedPreferences
    val textureManager: TextureManager
    val statisticsManager: StatisticsManager
    val unlockedItemNotification: UnlockedItemNotification
    /**
     * Resolves to the singleton `DaggerViewModelFactory` bound in `ViewModelModule`.
     */
    val viewModelFactory: ViewModelProvider.Factory
    val userManager: UserManager
    val userRememberAdapterBackups: UserRememberAdapterBackups

    fun inject(target: Main)
    fun inject(target: MainCardboard)
    fun inject(target: FolderEdit)
    fun inject(target: FolderSelection)
    fun inject(target: ProjectConflict)
    fun inject(target: ProjectRename)
    fun inject(target: RemovePersonalData)
    fun inject(target: About)
    fun inject(target: ItemInfo)
    fun inject(target: Message)
    fun inject(target: PrivacyMessage)
    fun inject(target: PurchaseRequiredMessage)
    fun inject(target: SnapshotSetupComplete)
    fun inject(target: UserMessage)
    fun inject(target: ProjectSettings)
    fun inject(target: PurchaseDialog)
    fun inject(target: WishList)
    fun inject(target: Gallery)
    fun inject(target: GalleryPager)
    fun inject(target: Project2D)
    fun inject(target: Project3D)
    fun inject(target: Projects)
    fun inject(target: Settings)
    fun inject(target: SnapshotList)
    fun inject(target: SnapshotPager)
    fun inject(target: SnapshotRender)
    fun inject(target: SnapshotSetup)
    fun inject(target: LicenseCheck)
    fun inject(target: Login)
    fun inject(target: LoginRemind)
    fun inject(target: SignUp)
    fun inject(target: PublicFileProvider)
    fun inject(target: LoginExternalView)
    fun inject(target: NumberPickerView)
    fun inject(target: ColorPickerView)
    fun inject(target: CatalogSearchResultsView)
    fun inject(target: CatalogView)
    fun inject(target: Editor3DCardboard)
    fun inject(target: Editor3DCardboardController)
    fun inject(target: FloorsPopupView)
    fun inject(target: ItemSelectChooserPopupView)
    fun inject(target: ItemPropertiesPopupView)
    fun inject(target: ItemRoomPropertiesPopupView)
    /**
     * `PropertiesPopupViewModel` has no entry in `ViewModelModule`'s map, so it gets its
     * dependencies through this members-injection call rather than from the factory.
     */
    fun inject(target: PropertiesPopupViewModel)
    fun inject(target: MaterialPagerAdapter)
    fun inject(target: ListItemFolderView)
    fun inject(target: PreloaderBoxView)
}
