/*
 * Builds and holds the application's object graph: the builder supplies two application objects
 * and a configuration, the constructor links one provider per dependency, and callers then get
 * ready objects from the getters or have fields filled by the inject overloads. Construction runs
 * initialize and then initialize2, and both only connect providers. No managed object exists until
 * some provider's get is first called. Providers wrapped in DoubleCheck build their object once
 * and return it for the life of this component, and the others build a new object on every get.
 * Dependency cycles are closed with DelegateFactory placeholders that both methods must fill
 * before any get happens.
 */
package com.obrera.library.application;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.MainCardboard;
import com.obrera.library.activity.MainCardboard_MembersInjector;
import com.obrera.library.activity.Main_MembersInjector;
import com.obrera.library.activity.fragment.FragmentControllerList_MembersInjector;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.DialogLauncher_Factory;
import com.obrera.library.activity.fragment.dialog.FolderEdit;
import com.obrera.library.activity.fragment.dialog.FolderEdit_MembersInjector;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.FolderSelection_MembersInjector;
import com.obrera.library.activity.fragment.dialog.ProjectConflict;
import com.obrera.library.activity.fragment.dialog.ProjectConflict_MembersInjector;
import com.obrera.library.activity.fragment.dialog.ProjectRename;
import com.obrera.library.activity.fragment.dialog.ProjectRename_MembersInjector;
import com.obrera.library.activity.fragment.dialog.RemovePersonalData;
import com.obrera.library.activity.fragment.dialog.RemovePersonalData_MembersInjector;
import com.obrera.library.activity.fragment.dialog.about.About;
import com.obrera.library.activity.fragment.dialog.about.About_MembersInjector;
import com.obrera.library.activity.fragment.dialog.about.OrdersAdapter;
import com.obrera.library.activity.fragment.dialog.about.OrdersAdapter_Factory;
import com.obrera.library.activity.fragment.dialog.about.OrdersSummary;
import com.obrera.library.activity.fragment.dialog.about.OrdersSummary_Factory;
import com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory;
import com.obrera.library.activity.fragment.dialog.about.OrdersViewFactory_Factory;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationForgotPasswordViewModel;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationForgotPasswordViewModel_Factory;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationSignInViewModel;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationSignInViewModel_Factory;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationSignUpViewModel;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationSignUpViewModel_Factory;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationStayInTouchViewModel;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationStayInTouchViewModel_Factory;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationViewModel;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationViewModel_Factory;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo;
import com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.Message;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage;
import com.obrera.library.activity.fragment.dialog.message.PrivacyMessage_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage;
import com.obrera.library.activity.fragment.dialog.message.PurchaseRequiredMessage_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete;
import com.obrera.library.activity.fragment.dialog.message.SnapshotSetupComplete_MembersInjector;
import com.obrera.library.activity.fragment.dialog.message.UserMessage;
import com.obrera.library.activity.fragment.dialog.message.UserMessage_MembersInjector;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings;
import com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings_MembersInjector;
import com.obrera.library.activity.fragment.dialog.purchase.PremiumFeaturesDialogViewModel;
import com.obrera.library.activity.fragment.dialog.purchase.PremiumFeaturesDialogViewModel_Factory;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialogStatistics;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialogStatistics_Factory;
import com.obrera.library.activity.fragment.dialog.purchase.PurchaseDialog_MembersInjector;
import com.obrera.library.activity.fragment.dialog.wishlist.WishList;
import com.obrera.library.activity.fragment.dialog.wishlist.WishList_MembersInjector;
import com.obrera.library.activity.fragment.gallery.Gallery;
import com.obrera.library.activity.fragment.gallery.GalleryListCache;
import com.obrera.library.activity.fragment.gallery.GalleryListCache_Factory;
import com.obrera.library.activity.fragment.gallery.GalleryPager;
import com.obrera.library.activity.fragment.gallery.GalleryPager_MembersInjector;
import com.obrera.library.activity.fragment.gallery.Gallery_MembersInjector;
import com.obrera.library.activity.fragment.gallery.MenuItemFavoriteListener;
import com.obrera.library.activity.fragment.gallery.MenuItemListenerGalleryCategory;
import com.obrera.library.activity.fragment.gallery.MenuItemListenerGalleryItemSave_Factory;
import com.obrera.library.activity.fragment.gallery.MenuItemListenerGallerySort;
import com.obrera.library.activity.fragment.menu.MainMenuViewModel;
import com.obrera.library.activity.fragment.menu.MainMenuViewModel_Factory;
import com.obrera.library.activity.fragment.messages.MessagesViewModel;
import com.obrera.library.activity.fragment.messages.MessagesViewModel_Factory;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.fragment.projects.Project2D_MembersInjector;
import com.obrera.library.activity.fragment.projects.Project3D;
import com.obrera.library.activity.fragment.projects.Project3D_MembersInjector;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.fragment.projects.Projects_MembersInjector;
import com.obrera.library.activity.fragment.settings.Settings;
import com.obrera.library.activity.fragment.settings.Settings_MembersInjector;
import com.obrera.library.activity.fragment.settings.UserSocialViewModel;
import com.obrera.library.activity.fragment.settings.UserSocialViewModel_Factory;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.fragment.snapshots.SnapshotListViewModel;
import com.obrera.library.activity.fragment.snapshots.SnapshotListViewModel_Factory;
import com.obrera.library.activity.fragment.snapshots.SnapshotList_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotPager;
import com.obrera.library.activity.fragment.snapshots.SnapshotPager_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender;
import com.obrera.library.activity.fragment.snapshots.SnapshotRender_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup;
import com.obrera.library.activity.fragment.snapshots.SnapshotSetup_MembersInjector;
import com.obrera.library.activity.fragment.snapshots.SnapshotStatusViewModel;
import com.obrera.library.activity.fragment.snapshots.SnapshotStatusViewModel_Factory;
import com.obrera.library.activity.fragment.snapshots.SnapshotsPagerAdapter;
import com.obrera.library.activity.fragment.user.Authentication_MembersInjector;
import com.obrera.library.activity.fragment.user.LicenseCheck;
import com.obrera.library.activity.fragment.user.LicenseCheck_MembersInjector;
import com.obrera.library.activity.fragment.user.Login;
import com.obrera.library.activity.fragment.user.LoginRemind;
import com.obrera.library.activity.fragment.user.LoginRemind_MembersInjector;
import com.obrera.library.activity.fragment.user.Login_MembersInjector;
import com.obrera.library.activity.fragment.user.SignUp;
import com.obrera.library.activity.fragment.user.SignUp_MembersInjector;
import com.obrera.library.activity.helper.HelperActivity;
import com.obrera.library.activity.helper.HelperActivityMainContent;
import com.obrera.library.activity.helper.HelperActivityMainContentCardboard;
import com.obrera.library.activity.helper.HelperActivityMainContentCardboard_Factory;
import com.obrera.library.activity.helper.HelperActivityMainContent_Factory;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperActivityMainStartup_Factory;
import com.obrera.library.activity.helper.HelperActivityMainStartup_MembersInjector;
import com.obrera.library.activity.helper.HelperActivity_Factory;
import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.activity.helper.HelperExportToFile_Factory;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.activity.helper.HelperFragment_Factory;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperHandleActionView_Factory;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.activity.helper.HelperImageChooser_Factory;
import com.obrera.library.activity.helper.HelperLicensing;
import com.obrera.library.activity.helper.HelperLicensing_Factory;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.HelperPayment_Factory;
import com.obrera.library.activity.helper.HelperPermissions;
import com.obrera.library.activity.helper.HelperPermissions_Factory;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.activity.helper.HelperProjectImport_Factory;
import com.obrera.library.activity.helper.HelperSnapshotCreate;
import com.obrera.library.activity.helper.HelperSnapshotCreate_Factory;
import com.obrera.library.activity.helper.HelperSnapshotCreate_MembersInjector;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.activity.helper.HelperUI_Factory;
import com.obrera.library.activity.tutorial.TutorialViewModel;
import com.obrera.library.activity.tutorial.TutorialViewModel_Factory;
import com.obrera.library.api.ObreRa;
import com.obrera.library.api.support.Builder_Factory;
import com.obrera.library.api.support.SessionHelper;
import com.obrera.library.api.support.SessionHelper_Factory;
import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ProviderModel2D_Factory;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata_Factory;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToItemAutodetect_Factory;
import com.obrera.library.model.converter.json.from.ToItemGround;
import com.obrera.library.model.converter.json.from.ToItemGround_Factory;
import com.obrera.library.model.converter.json.from.ToItemNs;
import com.obrera.library.model.converter.json.from.ToItemNs_Factory;
import com.obrera.library.model.converter.json.from.ToItemPr;
import com.obrera.library.model.converter.json.from.ToItemPr_Factory;
import com.obrera.library.model.converter.json.from.ToItemProject;
import com.obrera.library.model.converter.json.from.ToItemProject_Factory;
import com.obrera.library.model.converter.json.from.ToItemRoom;
import com.obrera.library.model.converter.json.from.ToItemRoom_Factory;
import com.obrera.library.model.converter.json.from.ToItemUnknown;
import com.obrera.library.model.converter.json.from.ToItemUnknown_Factory;
import com.obrera.library.model.converter.json.from.ToMaterial;
import com.obrera.library.model.converter.json.from.ToMaterial_Factory;
import com.obrera.library.model.converter.json.from.ToMaterials;
import com.obrera.library.model.converter.json.from.ToMaterials_Factory;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.converter.json.from.ToModel2D_Factory;
import com.obrera.library.model.converter.json.to.FromItemAutodetect;
import com.obrera.library.model.converter.json.to.FromItemAutodetect_Factory;
import com.obrera.library.model.converter.json.to.FromItemGround;
import com.obrera.library.model.converter.json.to.FromItemGround_Factory;
import com.obrera.library.model.converter.json.to.FromItemNs;
import com.obrera.library.model.converter.json.to.FromItemNs_Factory;
import com.obrera.library.model.converter.json.to.FromItemPr;
import com.obrera.library.model.converter.json.to.FromItemPr_Factory;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.converter.json.to.FromItemProject_Factory;
import com.obrera.library.model.converter.json.to.FromItemRoom;
import com.obrera.library.model.converter.json.to.FromItemRoom_Factory;
import com.obrera.library.model.converter.json.to.FromItemUnknown;
import com.obrera.library.model.converter.json.to.FromItemUnknown_Factory;
import com.obrera.library.model.converter.json.to.FromMaterial;
import com.obrera.library.model.converter.json.to.FromMaterial_Factory;
import com.obrera.library.model.converter.json.to.FromMaterials;
import com.obrera.library.model.converter.json.to.FromMaterials_Factory;
import com.obrera.library.model.converter.xml.cycles.ToCyclesProject;
import com.obrera.library.model.converter.xml.cycles.ToCyclesProject_Factory;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.builder.ItemBuilder_Factory;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.CatalogCategoryManager_Factory;
import com.obrera.library.model.manager.ColorManager;
import com.obrera.library.model.manager.ColorManager_Factory;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.DatabaseManager_Factory;
import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.FavoriteManager_Factory;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.FolderManager_Factory;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.GalleryRecordManager_Factory;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.GlobalSettingsManager_Factory;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.ImageManager_Factory;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.InstallationManager_Factory;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.ItemManager_Factory;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.LanguageManager_Factory;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.LogRecordManager_Factory;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MenuManager_Factory;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.MessageManager_Factory;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.MetricUnitManager_Factory;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.NotificationManager_Factory;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.model.manager.PrivacyManager_Factory;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.ProjectManager_Factory;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.SearchManager_Factory;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.SnapshotManager_Factory;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.SupportRequestManager_Factory;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.TextureManager_Factory;
import com.obrera.library.model.manager.TutorialManager;
import com.obrera.library.model.manager.TutorialManager_Factory;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.UserManager_Factory;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.ads.AdsManager_Factory;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager_Factory;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.model.manager.builtin.DataManager_Factory;
import com.obrera.library.model.manager.builtin.DatafileManager;
import com.obrera.library.model.manager.builtin.DatafileManager_Factory;
import com.obrera.library.model.manager.builtin.HelperCache_Factory;
import com.obrera.library.model.manager.builtin.HelperCatalog_Factory;
import com.obrera.library.model.manager.builtin.HelperCategory_Factory;
import com.obrera.library.model.manager.builtin.HelperDataUpdate;
import com.obrera.library.model.manager.builtin.HelperDataUpdate_Factory;
import com.obrera.library.model.manager.builtin.HelperDemoProjects;
import com.obrera.library.model.manager.builtin.HelperDemoProjects_Factory;
import com.obrera.library.model.manager.builtin.HelperItem_Factory;
import com.obrera.library.model.manager.builtin.HelperMaterials;
import com.obrera.library.model.manager.builtin.HelperMaterials_Factory;
import com.obrera.library.model.manager.builtin.HelperSearch;
import com.obrera.library.model.manager.builtin.HelperSearch_Factory;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.config.ConfigManager_Factory;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager_Factory;
import com.obrera.library.model.manager.managedfiles.DownloadManager;
import com.obrera.library.model.manager.managedfiles.DownloadManager_Factory;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager_Factory;
import com.obrera.library.model.manager.statistics.StatisticsAbTest;
import com.obrera.library.model.manager.statistics.StatisticsAbTest_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendAppsflyer;
import com.obrera.library.model.manager.statistics.StatisticsBackendAppsflyer_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendDevToDev;
import com.obrera.library.model.manager.statistics.StatisticsBackendDevToDev_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFacebook;
import com.obrera.library.model.manager.statistics.StatisticsBackendFacebook_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFactory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFactory_Factory;
import com.obrera.library.model.manager.statistics.StatisticsBackendFirebase;
import com.obrera.library.model.manager.statistics.StatisticsBackendFirebase_Factory;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.StatisticsManager_Factory;
import com.obrera.library.model.manager.synchronization.SynchronizationExecutor;
import com.obrera.library.model.manager.synchronization.SynchronizationExecutor_Factory;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager_Factory;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager_Factory;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification_Factory;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard;
import com.obrera.library.model.manager.user.ActionAfterLogInStandard_Factory;
import com.obrera.library.model.manager.user.UserAuthorization;
import com.obrera.library.model.manager.user.UserAuthorization_Factory;
import com.obrera.library.model.manager.user.UserEmptyEmail;
import com.obrera.library.model.manager.user.UserEmptyEmail_Factory;
import com.obrera.library.model.manager.user.UserProperties;
import com.obrera.library.model.manager.user.UserProperties_Factory;
import com.obrera.library.model.manager.user.UserRemember;
import com.obrera.library.model.manager.user.UserRememberAdapterBackups;
import com.obrera.library.model.manager.user.UserRememberAdapterBackups_Factory;
import com.obrera.library.model.manager.user.UserRememberAdapterPayments;
import com.obrera.library.model.manager.user.UserRememberAdapterPayments_Factory;
import com.obrera.library.model.manager.user.UserRemember_Factory;
import com.obrera.library.model.manager.user.UserSocial;
import com.obrera.library.model.manager.user.UserSocial_Factory;
import com.obrera.library.model.manager.user.UserStorage;
import com.obrera.library.model.manager.user.UserStorage_Factory;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.PaymentManager_Factory;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp;
import com.obrera.library.model.payments.paymentmethod.PaymentMethodGooglePlayInApp_Factory;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.BitmapLoader_Factory;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient_Factory;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;
import com.obrera.library.services.download.DownloadNotification;
import com.obrera.library.services.download.DownloadNotification_Factory;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient_Factory;
import com.obrera.library.services.licensing.LicenseChecker;
import com.obrera.library.services.links.LinkHandler;
import com.obrera.library.services.links.LinkHandler_Factory;
import com.obrera.library.services.renderrealistic.RenderCycles;
import com.obrera.library.services.renderrealistic.RenderCycles_Factory;
import com.obrera.library.services.share.PublicFileProvider;
import com.obrera.library.services.share.PublicFileProvider_MembersInjector;
import com.obrera.library.services.utility.DaggerViewModelFactory;
import com.obrera.library.services.utility.DaggerViewModelFactory_Factory;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.Formatter_Factory;
import com.obrera.library.widget.LoginExternalView;
import com.obrera.library.widget.LoginExternalView_MembersInjector;
import com.obrera.library.widget.NumberPickerView;
import com.obrera.library.widget.NumberPickerView_MembersInjector;
import com.obrera.library.widget.colorpicker.ColorPickerView;
import com.obrera.library.widget.colorpicker.ColorPickerView_MembersInjector;
import com.obrera.library.widget.editor.catalog.CatalogLoader;
import com.obrera.library.widget.editor.catalog.CatalogLoader_Factory;
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView;
import com.obrera.library.widget.editor.catalog.CatalogSearchResultsView_MembersInjector;
import com.obrera.library.widget.editor.catalog.CatalogView;
import com.obrera.library.widget.editor.catalog.CatalogView_MembersInjector;
import com.obrera.library.widget.editor.editor3d.Editor3D;
import com.obrera.library.widget.editor.editor3d.Editor3DApplication;
import com.obrera.library.widget.editor.editor3d.Editor3DApplication_Factory;
import com.obrera.library.widget.editor.editor3d.Editor3DController;
import com.obrera.library.widget.editor.editor3d.Editor3DController_Factory;
import com.obrera.library.widget.editor.editor3d.Editor3DController_MembersInjector;
import com.obrera.library.widget.editor.editor3d.Editor3D_Factory;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader_Factory;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboardController_MembersInjector;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard_MembersInjector;
import com.obrera.library.widget.editor.editor3dcardboard.GvrRenderViewFactoryCardboard;
import com.obrera.library.widget.editor.editor3dcardboard.GvrRenderViewFactoryCardboard_Factory;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem_Factory;
import com.obrera.library.widget.editor.helper.HelperEditor_Factory;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence_Factory;
import com.obrera.library.widget.editor.menu.EditorMenu;
import com.obrera.library.widget.editor.menu.EditorMenu_Factory;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder_Factory;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView;
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel_MembersInjector;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter;
import com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter_MembersInjector;
import com.obrera.library.widget.editor.projectresources.ProjectHistory_Factory;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider_Factory;
import com.obrera.library.widget.editor.projectresources.ProjectResources_Factory;
import com.obrera.library.widget.editor.projectresources.ProjectRulers_Factory;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemFolderView_MembersInjector;
import com.obrera.library.widget.preloader.PreloaderBoxView;
import com.obrera.library.widget.preloader.PreloaderBoxView_MembersInjector;
import com.obrera.library.widget.rate.HelperRate;
import com.obrera.library.widget.rate.HelperRate_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Implements ApplicationComponent by keeping every provider as a field and filling each in the
 * constructor. The warning suppressions cover the raw Provider fields and the unchecked casts used
 * while the ViewModel map is built. The constructor is private, so outside code reaches an
 * instance only through builder() and Builder.build. One instance is meant to serve the whole
 * graph: every DoubleCheck provider below caches its object per component, and two components
 * would hold two separate sets of those objects.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // The project's own Application as given to the builder. Storing it directly lets getApplication
  // and injectEditor3DCardboard hand it out without a provider call. applicationProvider wraps
  // this same object, so both paths give identical references.
  private final Application application;

  // Configuration from the builder, stored directly. Injectors that need it (CatalogView, Gallery,
  // Projects, SnapshotSetup and others) read this field instead of calling
  // applicationConfigurationProvider.get, which would return the same object anyway.
  // getHelperProjectPersistence, getEditorMenu and getHelperEditor also read it directly.
  private final ApplicationConfiguration applicationConfiguration;

  // InstanceFactory over the project Application, so get always returns the builder's object and
  // never creates one. Most factories that need an application take this provider rather than
  // androidApplicationProvider.
  private Provider<Application> applicationProvider;

  // InstanceFactory over the framework android.app.Application given to the second builder setter.
  // ConfigManager, UnlockedItemNotification, HelperDemoProjects, MetricUnitManager, OrdersSummary
  // and PurchaseDialogStatistics are wired to this one. The rest of the graph uses
  // applicationProvider, so the two must be kept apart when factory arguments are edited.
  private Provider<android.app.Application> androidApplicationProvider;

  private Provider<ApplicationConfiguration> applicationConfigurationProvider;

  // Starts as a placeholder because ConfigManager, SynchronizationExecutor, HelperMaterials and
  // others need a log provider before LogRecordManager can be built. LogRecordManager needs
  // SupportRequestManager, which itself takes this placeholder. The delegate is set only once
  // SupportRequestManager exists.
  private Provider<LogRecordManager> logRecordManagerProvider;

  // Single builder object made from sessionHelperProvider. The API provider is produced from it,
  // while SessionHelper asks for the API provider in return. That loop is why
  // provideObreRaApiProvider begins as a placeholder and is closed only after this field is set.
  private Provider<com.obrera.library.api.support.Builder> builderProvider;

  // The API object from ApplicationModule, cached once built. Its placeholder is handed to more
  // than twenty factories long before the delegate is set near the end of initialize.
  private Provider<ObreRa> provideObreRaApiProvider;

  // Placeholder created first in initialize and given its delegate only in initialize2, after all
  // 28 collaborators of UserManager are linked. Many providers built in initialize hold this
  // placeholder. Any get on it, or on a provider whose factory needs it eagerly, before
  // initialize2 ends would throw IllegalStateException.
  private Provider<UserManager> userManagerProvider;

  // SharedPreferences from ApplicationModule with the project application. DoubleCheck keeps one
  // object, so SharedPreferencesManager and getSharedPreferences see the same preferences.
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  // Formatter placeholder, closed only after LanguageManager, which in turn waits for
  // BuiltInDataManager. Almost every converter and manager holds this placeholder in the meantime.
  private Provider<Formatter> formatterProvider;

  private Provider<DatabaseManager> databaseManagerProvider;

  private Provider<HelperMaterials> helperMaterialsProvider;

  private Provider<MenuManager> menuManagerProvider;

  private Provider<UserRememberAdapterBackups> userRememberAdapterBackupsProvider;

  // From* converters form a tree. FromMaterial feeds FromMaterials, which feeds the per-kind
  // converters, which feed FromItemAutodetect and finally FromItemProject. Every level is cached
  // once.
  private Provider<FromMaterial> fromMaterialProvider;

  private Provider<FromMaterials> fromMaterialsProvider;

  private Provider<FromItemPr> fromItemPrProvider;

  private Provider<FromItemNs> fromItemNsProvider;

  private Provider<FromItemGround> fromItemGroundProvider;

  private Provider<FromItemRoom> fromItemRoomProvider;

  private Provider<FromItemUnknown> fromItemUnknownProvider;

  private Provider<FromItemAutodetect> fromItemAutodetectProvider;

  private Provider<FromItemProject> fromItemProjectProvider;

  // Not wrapped in DoubleCheck, so every get makes a new ProviderModel2D. ToModel2D, ToItemProject
  // and HelperItem each receive the provider, not an instance.
  private Provider<ProviderModel2D> providerModel2DProvider;

  private Provider<ToMaterial> toMaterialProvider;

  private Provider<ToMaterials> toMaterialsProvider;

  private Provider<ToModel2D> toModel2DProvider;

  private Provider<ToItemPr> toItemPrProvider;

  private Provider<ToItemGround> toItemGroundProvider;

  private Provider<ToItemRoom> toItemRoomProvider;

  private Provider<ToItemNs> toItemNsProvider;

  private Provider<ToItemUnknown> toItemUnknownProvider;

  private Provider<ToItemAutodetect> toItemAutodetectProvider;

  // Cached configuration manager built from the framework application, the configuration, the API,
  // preferences and logging. More than a dozen later providers depend on it, so changing its
  // inputs ripples widely.
  private Provider<ConfigManager> configManagerProvider;

  private Provider<InstallationManager> installationManagerProvider;

  // Not cached: each get builds a new executor from folder, project, preferences, API, user and
  // log providers. SynchronizationManager receives this provider, so how many executors exist
  // depends on how often that manager asks.
  private Provider<SynchronizationExecutor> synchronizationExecutorProvider;

  private Provider<SynchronizationManager> synchronizationManagerProvider;

  private Provider<FolderManager> folderManagerProvider;

  private Provider<ProjectManager> projectManagerProvider;

  private Provider<ToItemProject> toItemProjectProvider;

  // Bitmap cache from ApplicationModule with no inputs, cached once.
  // BackgroundExecutorBitmapClient and BitmapLoader share this one object.
  private Provider<BitmapCache> provideBitmapCacheProvider;

  private Provider<BackgroundExecutorFileClient> backgroundExecutorFileClientProvider;

  private Provider<DataManager> dataManagerProvider;

  private Provider<DatafileManager> datafileManagerProvider;

  private Provider<HelperDataUpdate> helperDataUpdateProvider;

  private Provider<NotificationManager> notificationManagerProvider;

  private Provider<UnlockedItemNotification> unlockedItemNotificationProvider;

  private Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private Provider<DownloadNotification> downloadNotificationProvider;

  private Provider<DownloadManager> downloadManagerProvider;

  private Provider<ManagedFileManager> managedFileManagerProvider;

  private Provider<BackgroundExecutorBitmapClient> backgroundExecutorBitmapClientProvider;

  private Provider<BitmapLoader> bitmapLoaderProvider;

  private Provider<ImageManager> imageManagerProvider;

  private Provider<HelperExportToFile> helperExportToFileProvider;

  private Provider<FavoriteManager> favoriteManagerProvider;

  private Provider<GalleryRecordManager> galleryRecordManagerProvider;

  private Provider<SupportRequestManager> supportRequestManagerProvider;

  // Raw provider, so its value type is not checked here. It is handed as is to HelperCatalog and
  // BuiltInDataManager, and the class's unchecked suppression covers that. The same holds for the
  // three raw fields that follow.
  private Provider helperCacheProvider;

  private Provider helperCatalogProvider;

  private Provider<ToCatalogItemMetadata> toCatalogItemMetadataProvider;

  private Provider helperItemProvider;

  private Provider helperCategoryProvider;

  private Provider<ItemBuilder> itemBuilderProvider;

  private Provider<HelperDemoProjects> helperDemoProjectsProvider;

  private Provider<BuiltInDataManager> builtInDataManagerProvider;

  private Provider<LanguageManager> languageManagerProvider;

  private Provider<SessionHelper> sessionHelperProvider;

  private Provider<AssetManager3DModelLoader> assetManager3DModelLoaderProvider;

  private Provider<MessageManager> messageManagerProvider;

  private Provider<SnapshotManager> snapshotManagerProvider;

  private Provider<PaymentMethodGooglePlayInApp> paymentMethodGooglePlayInAppProvider;

  private Provider<PaymentManager> paymentManagerProvider;

  private Provider<StatisticsBackendDevToDev> statisticsBackendDevToDevProvider;

  private Provider<StatisticsBackendFacebook> statisticsBackendFacebookProvider;

  private Provider<StatisticsBackendAppsflyer> statisticsBackendAppsflyerProvider;

  private Provider<StatisticsBackendFirebase> statisticsBackendFirebaseProvider;

  private Provider<StatisticsBackendFactory> statisticsBackendFactoryProvider;

  private Provider<StatisticsAbTest> statisticsAbTestProvider;

  private Provider<StatisticsManager> statisticsManagerProvider;

  private Provider<UserRememberAdapterPayments> userRememberAdapterPaymentsProvider;

  private Provider<DialogLauncher> dialogLauncherProvider;

  private Provider<UserAuthorization> userAuthorizationProvider;

  private Provider<UserRemember> userRememberProvider;

  // Not cached: each get builds a new UserStorage over preferences and logging. UserManager holds
  // this provider rather than one storage object.
  private Provider<UserStorage> userStorageProvider;

  private Provider<UserEmptyEmail> userEmptyEmailProvider;

  // Not cached: UserManager, UserSocialViewModel and HelperActivityMainContent each receive this
  // provider. Every get creates a separate UserSocial even though UserManager itself is a single
  // object.
  private Provider<UserSocial> userSocialProvider;

  private Provider<UserProperties> userPropertiesProvider;

  private Provider<ActionAfterLogInStandard> actionAfterLogInStandardProvider;

  private Provider<HelperImageChooser> helperImageChooserProvider;

  private Provider<AdsManager> adsManagerProvider;

  private Provider<TextureManager> textureManagerProvider;

  private Provider<ColorManager> colorManagerProvider;

  private Provider<MetricUnitManager> metricUnitManagerProvider;

  private Provider<TutorialManager> tutorialManagerProvider;

  private Provider<TutorialViewModel> tutorialViewModelProvider;

  private Provider<MessagesViewModel> messagesViewModelProvider;

  private Provider<UserSocialViewModel> userSocialViewModelProvider;

  private Provider<MainMenuViewModel> mainMenuViewModelProvider;

  private Provider<AuthenticationViewModel> authenticationViewModelProvider;

  private Provider<AuthenticationSignUpViewModel> authenticationSignUpViewModelProvider;

  private Provider<AuthenticationSignInViewModel> authenticationSignInViewModelProvider;

  private Provider<AuthenticationForgotPasswordViewModel> authenticationForgotPasswordViewModelProvider;

  private Provider<AuthenticationStayInTouchViewModel> authenticationStayInTouchViewModelProvider;

  // Provider of a map from ViewModel class to that model's provider. get returns the map of
  // providers, not built models, so a model is created only when its own provider is asked.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  // Single factory over the ViewModel map, returned by getViewModelFactory. Models whose providers
  // in the map are cached are shared by every caller, and the rest are new on each request.
  private Provider<DaggerViewModelFactory> daggerViewModelFactoryProvider;

  private Provider<LinkHandler> linkHandlerProvider;

  private Provider<ItemManager> itemManagerProvider;

  private Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  private Provider<CatalogCategoryManager> catalogCategoryManagerProvider;

  private Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  private Provider<HelperPayment> helperPaymentProvider;

  private Provider<HelperSearch> helperSearchProvider;

  private Provider<SearchManager> searchManagerProvider;

  private Provider<CatalogLoader> catalogLoaderProvider;

  private Provider<GalleryListCache> galleryListCacheProvider;

  // Raw, uncached provider combining the history and rulers factories. ProjectResourcesProvider, a
  // single object, holds it and decides when new resources are made.
  private Provider projectResourcesFactoryProvider;

  private Provider<ProjectResourcesProvider> projectResourcesProvider;

  private Provider<EditorPopupBuilder> editorPopupBuilderProvider;

  private Provider<GlobalSettingsManager> globalSettingsManagerProvider;

  // Not cached: each get builds a new Editor3D. Only editor3DApplicationProvider uses it, so every
  // Editor3DApplication has its own editor.
  private Provider<Editor3D> editor3DProvider;

  private Provider<EditorMenu> editorMenuProvider;

  // Not cached: every get builds a new HelperEditor with its own HelperProjectPersistence and
  // EditorMenu from their uncached providers. getHelperEditor builds the same object graph by hand
  // for Project2D.
  private Provider<HelperEditor> helperEditorProvider;

  // Not cached: each get joins a new Editor3D and a new HelperEditor with the single
  // HelperEditorDragItem. Editor3DController receives this provider itself.
  private Provider<Editor3DApplication> editor3DApplicationProvider;

  private Provider<SnapshotStatusViewModel> snapshotStatusViewModelProvider;

  private Provider<SnapshotListViewModel> snapshotListViewModelProvider;

  private Provider<HelperPermissions> helperPermissionsProvider;

  private Provider<HelperProjectImport> helperProjectImportProvider;

  private Provider<HelperHandleActionView> helperHandleActionViewProvider;

  private Provider<ToCyclesProject> toCyclesProjectProvider;

  private Provider<RenderCycles> renderCyclesProvider;

  // License checker from ApplicationModule, not cached, so each get makes a new checker.
  // HelperLicensing is the one consumer and receives the provider.
  private Provider<LicenseChecker<?>> provideLicenseCheckerProvider;

  private Provider<HelperLicensing> helperLicensingProvider;

  private Provider<OrdersSummary> ordersSummaryProvider;

  private Provider<OrdersAdapter> ordersAdapterProvider;

  private Provider<OrdersViewFactory> ordersViewFactoryProvider;

  private Provider<PurchaseDialogStatistics> purchaseDialogStatisticsProvider;

  private Provider<PrivacyManager> privacyManagerProvider;

  private Provider<HelperFragment> helperFragmentProvider;

  private Provider<HelperUI> helperUIProvider;

  private Provider<HelperRate> helperRateProvider;

  private Provider<HelperActivity> helperActivityProvider;

  // Not cached: each get builds a new HelperActivityMainContent from 25 providers.
  // HelperActivityMainStartup wraps it in a Lazy, so each startup helper keeps the first one it
  // builds.
  private Provider<HelperActivityMainContent> helperActivityMainContentProvider;

  private Provider<HelperActivityMainContentCardboard> helperActivityMainContentCardboardProvider;

  // Not cached, and handed to Editor3DCardboard as a provider, so each get there yields a new
  // factory object.
  private Provider<GvrRenderViewFactoryCardboard> gvrRenderViewFactoryCardboardProvider;

  // Private constructor reached only from Builder.build. It stores the two objects returned
  // directly, then links the providers in two passes. initialize must run first because
  // initialize2 reads fields it sets, such as userManagerProvider and every manager provider.
  // Neither pass calls get, so building the component creates no managed objects.
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam,
      Application applicationParam, android.app.Application androidApplicationParam,
      ApplicationConfiguration applicationConfigurationParam) {
    this.application = applicationParam;
    this.applicationConfiguration = applicationConfigurationParam;
    // Leaves userManagerProvider a placeholder, so the component cannot be used until the next
    // line has run.
    initialize(applicationModuleParam, applicationParam, androidApplicationParam, applicationConfigurationParam);
    // Closes the userManagerProvider placeholder and adds every UI-facing provider. Moving a
    // setDelegate from here into initialize would break, because UserManager's delegate needs
    // userSocialProvider, userPropertiesProvider and actionAfterLogInStandardProvider, which exist
    // only once this pass has started.
    initialize2(applicationModuleParam, applicationParam, androidApplicationParam, applicationConfigurationParam);
  }

  // Returns a new Builder each time. All three setters must be called before build, or build
  // throws IllegalStateException.
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  // Declared as Object, and the value goes straight into GalleryPager's injector. Each call makes
  // a new listener, while the image, snapshot and message managers it receives are the shared
  // cached objects.
  private Object getMenuItemListenerGalleryItemSave() {
    return MenuItemListenerGalleryItemSave_Factory.newInstance(imageManagerProvider.get(), snapshotManagerProvider.get(), messageManagerProvider.get());
  }

  // Builds a new EditorMenu on every call, using the configuration field and current singletons.
  // It matches editorMenuProvider argument for argument, so the two must change together.
  private EditorMenu getEditorMenu() {
    return new EditorMenu(applicationConfiguration, builtInDataManagerProvider.get(), userManagerProvider.get(), projectManagerProvider.get(), messageManagerProvider.get(), dialogLauncherProvider.get(), editorPopupBuilderProvider.get());
  }

  // Builds a new HelperProjectPersistence per call. getHelperEditor, injectProjectSettings,
  // injectProjectConflict and injectEditor3DCardboard each get their own, so no persistence state
  // is shared between those screens through this method.
  private HelperProjectPersistence getHelperProjectPersistence() {
    return new HelperProjectPersistence(projectManagerProvider.get(), userManagerProvider.get(), messageManagerProvider.get(), applicationConfiguration);
  }

  // Creates the helper with its no-argument factory, then fills its snapshot, user and message
  // managers by member injection. SnapshotSetup and SnapshotPager each get a separate helper that
  // wraps the same managers.
  private HelperSnapshotCreate getHelperSnapshotCreate() {
    return injectHelperSnapshotCreate(HelperSnapshotCreate_Factory.newInstance());
  }

  // New listener per call over the shared favorite and message managers. Only GalleryPager
  // receives one.
  private MenuItemFavoriteListener getMenuItemFavoriteListener() {
    return new MenuItemFavoriteListener(favoriteManagerProvider.get(), messageManagerProvider.get());
  }

  // New sort listener per call over the shared GalleryRecordManager. Injected into Gallery.
  private MenuItemListenerGallerySort getMenuItemListenerGallerySort() {
    return new MenuItemListenerGallerySort(galleryRecordManagerProvider.get());
  }

  // New adapter per call over the shared SnapshotManager. Each SnapshotPager gets its own adapter.
  private SnapshotsPagerAdapter getSnapshotsPagerAdapter() {
    return new SnapshotsPagerAdapter(snapshotManagerProvider.get());
  }

  // New category listener per call over the shared user and built-in data managers, used by
  // Gallery.
  private MenuItemListenerGalleryCategory getMenuItemListenerGalleryCategory() {
    return new MenuItemListenerGalleryCategory(userManagerProvider.get(), builtInDataManagerProvider.get());
  }

  // Creates the controller with its no-argument factory and then gives it
  // editor3DApplicationProvider. Each Project3D gets a new controller, and every application the
  // controller asks that provider for is new as well.
  private Editor3DController getEditor3DController() {
    return injectEditor3DController(Editor3DController_Factory.newInstance());
  }

  // Creates the startup helper and fills it with mostly Lazy references. Main and MainCardboard
  // each get a distinct helper, and a helper's Lazy main-content object is built on its first use,
  // then kept.
  private HelperActivityMainStartup getHelperActivityMainStartup() {
    return injectHelperActivityMainStartup(HelperActivityMainStartup_Factory.newInstance());
  }

  // Builds a new HelperEditor from 16 arguments, thirteen of them shared objects, plus a fresh
  // HelperProjectPersistence, a fresh EditorMenu and the configuration field. It mirrors
  // helperEditorProvider in the same argument order, so a constructor change must be applied in
  // both places.
  private HelperEditor getHelperEditor() {
    return new HelperEditor(projectManagerProvider.get(), menuManagerProvider.get(), synchronizationManagerProvider.get(), itemBuilderProvider.get(), userManagerProvider.get(), dialogLauncherProvider.get(), projectResourcesProvider.get(), builtInDataManagerProvider.get(), editorPopupBuilderProvider.get(), logRecordManagerProvider.get(), applicationConfiguration, adsManagerProvider.get(), messageManagerProvider.get(), getHelperProjectPersistence(), getEditorMenu(), helperPaymentProvider.get());
  }

  // First linking pass. Placeholders are opened as soon as a cycle needs them, and each is closed
  // with DelegateFactory.setDelegate exactly once, because a second call throws
  // IllegalStateException. Cycles closed here include synchronization and projects, the
  // notification trio, data and managed files, logging and support requests, built-in data with
  // language and formatter, the API with its builder, and payments.
  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam,
      final Application applicationParam, final android.app.Application androidApplicationParam,
      final ApplicationConfiguration applicationConfigurationParam) {
    // Opened first because dozens of factories in both passes take the user manager. It is closed
    // at the end of UserManager's wiring in initialize2.
    this.userManagerProvider = new DelegateFactory<>();
    // InstanceFactory.create rejects null with an exception. Builder.build has already checked the
    // value, so that cannot trigger here.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // The module method receives applicationProvider. DoubleCheck ensures the preferences are
    // looked up once and shared.
    this.provideSharedPreferencesProvider = DoubleCheck.provider(ApplicationModule_ProvideSharedPreferencesFactory.create(applicationModuleParam, applicationProvider));
    this.sharedPreferencesManagerProvider = DoubleCheck.provider(SharedPreferencesManager_Factory.create(provideSharedPreferencesProvider));
    // Formatter, language and built-in data placeholders open together because they depend on each
    // other. Built-in data needs language and formatter, language needs built-in data, and
    // formatter needs language. They are closed in that order near the end of this method.
    this.formatterProvider = new DelegateFactory<>();
    this.languageManagerProvider = new DelegateFactory<>();
    this.builtInDataManagerProvider = new DelegateFactory<>();
    // Uncached, so every consumer get builds a new ProviderModel2D around the built-in data
    // placeholder.
    this.providerModel2DProvider = ProviderModel2D_Factory.create(builtInDataManagerProvider);
    // To* converters are all cached and chain from ToMaterial to ToMaterials to the per-kind
    // converters. The formatter and built-in data placeholders they receive are still unset at
    // this point.
    this.toMaterialProvider = DoubleCheck.provider(ToMaterial_Factory.create(formatterProvider));
    this.toMaterialsProvider = DoubleCheck.provider(ToMaterials_Factory.create(toMaterialProvider, formatterProvider));
    this.toModel2DProvider = DoubleCheck.provider(ToModel2D_Factory.create(formatterProvider, toMaterialsProvider, builtInDataManagerProvider));
    this.toItemPrProvider = DoubleCheck.provider(ToItemPr_Factory.create(toMaterialsProvider));
    this.toItemGroundProvider = DoubleCheck.provider(ToItemGround_Factory.create(toMaterialProvider, toMaterialsProvider));
    // ToItemRoom's factory takes material and materials providers in two positions each, and both
    // positions receive the same cached converters, so one instance of each fills all four.
    this.toItemRoomProvider = DoubleCheck.provider(ToItemRoom_Factory.create(toMaterialProvider, toMaterialsProvider, builtInDataManagerProvider, toMaterialProvider, toMaterialsProvider));
    // Wrapped in a provider only because factories expect one. get returns the builder's
    // configuration, the object also stored in the applicationConfiguration field.
    this.applicationConfigurationProvider = InstanceFactory.create(applicationConfigurationParam);
    this.toItemNsProvider = DoubleCheck.provider(ToItemNs_Factory.create(toMaterialsProvider, builtInDataManagerProvider, applicationConfigurationProvider));
    this.toItemUnknownProvider = DoubleCheck.provider(ToItemUnknown_Factory.create());
    // Collects the five per-kind converters, in the order Pr, Ground, Room, Ns, Unknown, into one
    // autodetecting converter. ToItemProject and HelperItem use it.
    this.toItemAutodetectProvider = DoubleCheck.provider(ToItemAutodetect_Factory.create(toItemPrProvider, toItemGroundProvider, toItemRoomProvider, toItemNsProvider, toItemUnknownProvider));
    // API placeholder. It is closed only after sessionHelperProvider and builderProvider exist,
    // because SessionHelper itself asks for the API.
    this.provideObreRaApiProvider = new DelegateFactory<>();
    this.androidApplicationProvider = InstanceFactory.create(androidApplicationParam);
    // Log placeholder, closed after SupportRequestManager, which both logs and is needed by
    // LogRecordManager.
    this.logRecordManagerProvider = new DelegateFactory<>();
    // Takes the framework application rather than the project one, plus API and log placeholders
    // that are still open.
    this.configManagerProvider = DoubleCheck.provider(ConfigManager_Factory.create(androidApplicationProvider, applicationConfigurationProvider, provideObreRaApiProvider, sharedPreferencesManagerProvider, logRecordManagerProvider));
    this.userRememberAdapterBackupsProvider = DoubleCheck.provider(UserRememberAdapterBackups_Factory.create(applicationProvider, sharedPreferencesManagerProvider));
    // Eight inputs, three of them still placeholders: built-in data, formatter and user manager.
    // The object is built only on first get, when all of them have delegates.
    this.installationManagerProvider = DoubleCheck.provider(InstallationManager_Factory.create(builtInDataManagerProvider, formatterProvider, applicationProvider, provideObreRaApiProvider, sharedPreferencesManagerProvider, configManagerProvider, userManagerProvider, userRememberAdapterBackupsProvider));
    // Placeholder closed two lines down, once the executor provider that needs it is linked.
    this.synchronizationManagerProvider = new DelegateFactory<>();
    this.folderManagerProvider = DoubleCheck.provider(FolderManager_Factory.create(applicationProvider, formatterProvider, synchronizationManagerProvider));
    // Project manager placeholder, needed by the executor just below and closed after its thirteen
    // inputs are linked.
    this.projectManagerProvider = new DelegateFactory<>();
    this.synchronizationExecutorProvider = SynchronizationExecutor_Factory.create(folderManagerProvider, projectManagerProvider, sharedPreferencesManagerProvider, provideObreRaApiProvider, userManagerProvider, logRecordManagerProvider);
    // Closes the synchronization placeholder right away. Any get made through
    // folderManagerProvider or the executor before this line would fail.
    DelegateFactory.setDelegate(synchronizationManagerProvider, DoubleCheck.provider(SynchronizationManager_Factory.create(userManagerProvider, synchronizationExecutorProvider)));
    this.fromMaterialProvider = DoubleCheck.provider(FromMaterial_Factory.create(formatterProvider));
    this.fromMaterialsProvider = DoubleCheck.provider(FromMaterials_Factory.create(fromMaterialProvider));
    this.fromItemPrProvider = DoubleCheck.provider(FromItemPr_Factory.create(fromMaterialsProvider));
    this.fromItemNsProvider = DoubleCheck.provider(FromItemNs_Factory.create(fromMaterialsProvider, builtInDataManagerProvider));
    this.fromItemGroundProvider = DoubleCheck.provider(FromItemGround_Factory.create(fromMaterialsProvider));
    // FromItemRoom's factory takes the materials converter twice, and both slots get the same
    // cached FromMaterials.
    this.fromItemRoomProvider = DoubleCheck.provider(FromItemRoom_Factory.create(fromMaterialsProvider, fromMaterialsProvider));
    this.fromItemUnknownProvider = DoubleCheck.provider(FromItemUnknown_Factory.create());
    this.fromItemAutodetectProvider = DoubleCheck.provider(FromItemAutodetect_Factory.create(fromItemPrProvider, fromItemNsProvider, fromItemGroundProvider, fromItemRoomProvider, fromItemUnknownProvider));
    // Project-level converter built from the formatter placeholder and the autodetecting
    // converter. ProjectManager, BuiltInDataManager and SnapshotManager share it.
    this.fromItemProjectProvider = DoubleCheck.provider(FromItemProject_Factory.create(formatterProvider, fromItemAutodetectProvider));
    this.toItemProjectProvider = DoubleCheck.provider(ToItemProject_Factory.create(formatterProvider, toItemAutodetectProvider, providerModel2DProvider));
    // Module-provided cache with no inputs.
    this.provideBitmapCacheProvider = DoubleCheck.provider(ApplicationModule_ProvideBitmapCacheFactory.create(applicationModuleParam));
    this.backgroundExecutorFileClientProvider = DoubleCheck.provider(BackgroundExecutorFileClient_Factory.create(applicationProvider));
    // Data manager placeholder. DataManager, HelperDataUpdate and ManagedFileManager need one
    // another and are closed together a few lines below.
    this.dataManagerProvider = new DelegateFactory<>();
    this.datafileManagerProvider = DoubleCheck.provider(DatafileManager_Factory.create(builtInDataManagerProvider, dataManagerProvider, sharedPreferencesManagerProvider));
    this.helperMaterialsProvider = DoubleCheck.provider(HelperMaterials_Factory.create(applicationProvider, sharedPreferencesManagerProvider, logRecordManagerProvider, formatterProvider));
    this.databaseManagerProvider = DoubleCheck.provider(DatabaseManager_Factory.create());
    // Placeholders for the data-update helper and the managed-file manager. Together with
    // downloads they form a loop: managed files need downloads and data updates, downloads need
    // data updates, and data updates need managed files.
    this.helperDataUpdateProvider = new DelegateFactory<>();
    this.managedFileManagerProvider = new DelegateFactory<>();
    this.menuManagerProvider = DoubleCheck.provider(MenuManager_Factory.create());
    // Notification placeholders. Unlocked items, unlocked-item notifications, the notification
    // manager and download notifications refer to one another in a ring.
    this.downloadNotificationProvider = new DelegateFactory<>();
    this.notificationManagerProvider = new DelegateFactory<>();
    this.unlockedItemNotificationProvider = new DelegateFactory<>();
    // Built before its notification delegate exists. It holds the placeholder and resolves it at
    // first use.
    this.unlockedItemManagerProvider = DoubleCheck.provider(UnlockedItemManager_Factory.create(applicationConfigurationProvider, sharedPreferencesManagerProvider, unlockedItemNotificationProvider, configManagerProvider));
    // Closing order matters only in that each setDelegate runs once. The providers passed here
    // include the still-open notificationManagerProvider and downloadNotificationProvider, which
    // is allowed because nothing calls get yet.
    DelegateFactory.setDelegate(unlockedItemNotificationProvider, DoubleCheck.provider(UnlockedItemNotification_Factory.create(androidApplicationProvider, notificationManagerProvider, unlockedItemManagerProvider, installationManagerProvider, userManagerProvider)));
    // Closes the notification manager with the download and unlocked-item notification providers,
    // so it can reach both.
    DelegateFactory.setDelegate(notificationManagerProvider, DoubleCheck.provider(NotificationManager_Factory.create(applicationProvider, downloadNotificationProvider, unlockedItemNotificationProvider)));
    // Closes download notifications, which need the still-open managedFileManagerProvider, closed
    // two lines below.
    DelegateFactory.setDelegate(downloadNotificationProvider, DoubleCheck.provider(DownloadNotification_Factory.create(applicationProvider, managedFileManagerProvider, menuManagerProvider, notificationManagerProvider)));
    // Cached download manager built from the file client, the data-update placeholder and download
    // notifications.
    this.downloadManagerProvider = DoubleCheck.provider(DownloadManager_Factory.create(applicationProvider, backgroundExecutorFileClientProvider, helperDataUpdateProvider, downloadNotificationProvider));
    // Closes managed files with eleven inputs, including the data-update placeholder that is
    // closed on the next line.
    DelegateFactory.setDelegate(managedFileManagerProvider, DoubleCheck.provider(ManagedFileManager_Factory.create(databaseManagerProvider, downloadManagerProvider, dataManagerProvider, sharedPreferencesManagerProvider, builtInDataManagerProvider, userManagerProvider, installationManagerProvider, formatterProvider, datafileManagerProvider, applicationProvider, helperDataUpdateProvider)));
    DelegateFactory.setDelegate(helperDataUpdateProvider, DoubleCheck.provider(HelperDataUpdate_Factory.create(applicationProvider, backgroundExecutorFileClientProvider, provideObreRaApiProvider, datafileManagerProvider, builtInDataManagerProvider, helperMaterialsProvider, managedFileManagerProvider)));
    DelegateFactory.setDelegate(dataManagerProvider, DoubleCheck.provider(DataManager_Factory.create(applicationProvider, builtInDataManagerProvider, helperDataUpdateProvider, managedFileManagerProvider)));
    // Bitmap chain: the background client reads the shared cache and data manager, BitmapLoader
    // wraps the client and cache, and ImageManager wraps the loader. Each is cached.
    this.backgroundExecutorBitmapClientProvider = DoubleCheck.provider(BackgroundExecutorBitmapClient_Factory.create(applicationProvider, provideBitmapCacheProvider, dataManagerProvider));
    this.bitmapLoaderProvider = DoubleCheck.provider(BitmapLoader_Factory.create(applicationProvider, backgroundExecutorBitmapClientProvider, provideBitmapCacheProvider));
    this.imageManagerProvider = DoubleCheck.provider(ImageManager_Factory.create(bitmapLoaderProvider));
    this.helperExportToFileProvider = DoubleCheck.provider(HelperExportToFile_Factory.create());
    this.favoriteManagerProvider = DoubleCheck.provider(FavoriteManager_Factory.create(userManagerProvider, sharedPreferencesManagerProvider, provideObreRaApiProvider));
    this.galleryRecordManagerProvider = DoubleCheck.provider(GalleryRecordManager_Factory.create(provideObreRaApiProvider, builtInDataManagerProvider, favoriteManagerProvider));
    // Closes the project manager with thirteen inputs. SupportRequestManager and SnapshotManager,
    // linked after this, receive the now-set provider.
    DelegateFactory.setDelegate(projectManagerProvider, DoubleCheck.provider(ProjectManager_Factory.create(synchronizationManagerProvider, formatterProvider, fromItemProjectProvider, toItemProjectProvider, folderManagerProvider, imageManagerProvider, builtInDataManagerProvider, logRecordManagerProvider, helperExportToFileProvider, galleryRecordManagerProvider, provideObreRaApiProvider, applicationProvider, databaseManagerProvider)));
    // Receives the log placeholder, which is closed on the next line. That lets
    // SupportRequestManager and LogRecordManager each reach the other.
    this.supportRequestManagerProvider = DoubleCheck.provider(SupportRequestManager_Factory.create(provideObreRaApiProvider, applicationProvider, installationManagerProvider, projectManagerProvider, logRecordManagerProvider));
    DelegateFactory.setDelegate(logRecordManagerProvider, DoubleCheck.provider(LogRecordManager_Factory.create(provideObreRaApiProvider, applicationConfigurationProvider, applicationProvider, supportRequestManagerProvider, installationManagerProvider)));
    this.helperCacheProvider = DoubleCheck.provider(HelperCache_Factory.create());
    // HelperCatalog's factory takes built-in data in two positions, and both get the same
    // placeholder.
    this.helperCatalogProvider = DoubleCheck.provider(HelperCatalog_Factory.create(builtInDataManagerProvider, applicationConfigurationProvider, builtInDataManagerProvider, languageManagerProvider, applicationProvider, helperCacheProvider));
    this.toCatalogItemMetadataProvider = DoubleCheck.provider(ToCatalogItemMetadata_Factory.create(formatterProvider));
    // Item helper with eight inputs, including the uncached ProviderModel2D provider, so its model
    // providers are created on demand.
    this.helperItemProvider = DoubleCheck.provider(HelperItem_Factory.create(builtInDataManagerProvider, providerModel2DProvider, toModel2DProvider, toItemAutodetectProvider, logRecordManagerProvider, formatterProvider, helperCatalogProvider, toCatalogItemMetadataProvider));
    this.helperCategoryProvider = DoubleCheck.provider(HelperCategory_Factory.create(builtInDataManagerProvider, helperCatalogProvider, applicationProvider, languageManagerProvider));
    this.itemBuilderProvider = DoubleCheck.provider(ItemBuilder_Factory.create(builtInDataManagerProvider, logRecordManagerProvider));
    this.helperDemoProjectsProvider = DoubleCheck.provider(HelperDemoProjects_Factory.create(androidApplicationProvider, applicationConfigurationProvider, builtInDataManagerProvider, languageManagerProvider));
    // Closes built-in data with seventeen inputs. Language and formatter are still placeholders
    // here and are closed on the next two lines, which completes that three-way cycle.
    DelegateFactory.setDelegate(builtInDataManagerProvider, DoubleCheck.provider(BuiltInDataManager_Factory.create(formatterProvider, languageManagerProvider, sharedPreferencesManagerProvider, helperItemProvider, helperCategoryProvider, helperCatalogProvider, applicationConfigurationProvider, helperCacheProvider, applicationProvider, itemBuilderProvider, fromItemProjectProvider, dataManagerProvider, datafileManagerProvider, helperMaterialsProvider, managedFileManagerProvider, userManagerProvider, helperDemoProjectsProvider)));
    DelegateFactory.setDelegate(languageManagerProvider, DoubleCheck.provider(LanguageManager_Factory.create(builtInDataManagerProvider)));
    DelegateFactory.setDelegate(formatterProvider, DoubleCheck.provider(Formatter_Factory.create(languageManagerProvider, logRecordManagerProvider)));
    // Uncached, so each get builds a new SessionHelper. Only builderProvider holds it, and it is a
    // single cached object.
    this.sessionHelperProvider = SessionHelper_Factory.create(userManagerProvider, sharedPreferencesManagerProvider, formatterProvider, provideObreRaApiProvider);
    this.builderProvider = DoubleCheck.provider(Builder_Factory.create(sessionHelperProvider));
    // Closes the API placeholder. From here on every provider handed provideObreRaApiProvider
    // earlier reaches the module-built API.
    DelegateFactory.setDelegate(provideObreRaApiProvider, DoubleCheck.provider(ApplicationModule_ProvideObreRaApiFactory.create(applicationModuleParam, builderProvider)));
    this.assetManager3DModelLoaderProvider = DoubleCheck.provider(AssetManager3DModelLoader_Factory.create(dataManagerProvider, userManagerProvider));
    // Message manager with no inputs, cached. It is shared by almost every screen injected below.
    this.messageManagerProvider = DoubleCheck.provider(MessageManager_Factory.create());
    // Snapshot manager with fourteen inputs, among them the 3D model loader and configuration
    // manager.
    this.snapshotManagerProvider = DoubleCheck.provider(SnapshotManager_Factory.create(provideObreRaApiProvider, folderManagerProvider, imageManagerProvider, projectManagerProvider, formatterProvider, fromItemProjectProvider, synchronizationManagerProvider, helperExportToFileProvider, applicationProvider, applicationConfigurationProvider, userManagerProvider, assetManager3DModelLoaderProvider, messageManagerProvider, configManagerProvider));
    // Payment manager and payment method need each other, so the manager opens as a placeholder,
    // the method takes it, and the manager is closed two lines down.
    this.paymentManagerProvider = new DelegateFactory<>();
    this.paymentMethodGooglePlayInAppProvider = DoubleCheck.provider(PaymentMethodGooglePlayInApp_Factory.create(userManagerProvider, paymentManagerProvider, applicationProvider, applicationConfigurationProvider));
    DelegateFactory.setDelegate(paymentManagerProvider, DoubleCheck.provider(PaymentManager_Factory.create(paymentMethodGooglePlayInAppProvider, applicationConfigurationProvider, userManagerProvider, provideObreRaApiProvider, installationManagerProvider, sharedPreferencesManagerProvider, applicationProvider, unlockedItemManagerProvider, formatterProvider, logRecordManagerProvider, configManagerProvider)));
    this.statisticsBackendDevToDevProvider = DoubleCheck.provider(StatisticsBackendDevToDev_Factory.create(applicationProvider, applicationConfigurationProvider, logRecordManagerProvider, installationManagerProvider, sharedPreferencesManagerProvider));
    this.statisticsBackendFacebookProvider = DoubleCheck.provider(StatisticsBackendFacebook_Factory.create(applicationConfigurationProvider, configManagerProvider, installationManagerProvider, applicationProvider));
    this.statisticsBackendAppsflyerProvider = DoubleCheck.provider(StatisticsBackendAppsflyer_Factory.create(applicationProvider, installationManagerProvider));
    this.statisticsBackendFirebaseProvider = DoubleCheck.provider(StatisticsBackendFirebase_Factory.create(applicationProvider));
    // Combines the four cached statistics backends. StatisticsManager gets the combined factory,
    // the user placeholder and the A/B test helper.
    this.statisticsBackendFactoryProvider = DoubleCheck.provider(StatisticsBackendFactory_Factory.create(statisticsBackendDevToDevProvider, statisticsBackendFacebookProvider, statisticsBackendAppsflyerProvider, statisticsBackendFirebaseProvider));
    this.statisticsAbTestProvider = DoubleCheck.provider(StatisticsAbTest_Factory.create(configManagerProvider, sharedPreferencesManagerProvider));
    this.statisticsManagerProvider = DoubleCheck.provider(StatisticsManager_Factory.create(statisticsBackendFactoryProvider, userManagerProvider, statisticsAbTestProvider));
    this.userRememberAdapterPaymentsProvider = DoubleCheck.provider(UserRememberAdapterPayments_Factory.create(paymentManagerProvider));
    // Dialog launcher needs statistics and logging. It is cached and injected into many fragments
    // and views.
    this.dialogLauncherProvider = DoubleCheck.provider(DialogLauncher_Factory.create(statisticsManagerProvider, logRecordManagerProvider));
    this.userAuthorizationProvider = DoubleCheck.provider(UserAuthorization_Factory.create(provideObreRaApiProvider, installationManagerProvider, applicationProvider, applicationConfigurationProvider, sharedPreferencesManagerProvider, userManagerProvider, configManagerProvider));
    // Remember helper fed by both adapters, the dialog launcher and authorization, all cached.
    this.userRememberProvider = DoubleCheck.provider(UserRemember_Factory.create(sharedPreferencesManagerProvider, userRememberAdapterBackupsProvider, userRememberAdapterPaymentsProvider, applicationConfigurationProvider, dialogLauncherProvider, userAuthorizationProvider));
    // Uncached store, so each get makes a new UserStorage.
    this.userStorageProvider = UserStorage_Factory.create(sharedPreferencesManagerProvider, logRecordManagerProvider);
    this.userEmptyEmailProvider = DoubleCheck.provider(UserEmptyEmail_Factory.create(messageManagerProvider, menuManagerProvider, sharedPreferencesManagerProvider));
  }

  // Second linking pass. It completes the user manager and adds ViewModels, editors, helpers and
  // activity-level objects. Every field read here was set either earlier in this method or in
  // initialize.
  @SuppressWarnings("unchecked")
  private void initialize2(final ApplicationModule applicationModuleParam,
      final Application applicationParam, final android.app.Application androidApplicationParam,
      final ApplicationConfiguration applicationConfigurationParam) {
    // Uncached. Each get creates a new UserSocial, although UserManager, the social ViewModel and
    // main content all hold the same provider.
    this.userSocialProvider = UserSocial_Factory.create(userManagerProvider, provideObreRaApiProvider, applicationProvider, configManagerProvider);
    this.userPropertiesProvider = DoubleCheck.provider(UserProperties_Factory.create(provideObreRaApiProvider));
    this.actionAfterLogInStandardProvider = DoubleCheck.provider(ActionAfterLogInStandard_Factory.create(userPropertiesProvider, dialogLauncherProvider));
    // Closes the user placeholder opened first in initialize, with 28 inputs. Once this line runs,
    // every placeholder in the component has its delegate, and gets anywhere in the graph can
    // resolve.
    DelegateFactory.setDelegate(userManagerProvider, DoubleCheck.provider(UserManager_Factory.create(provideObreRaApiProvider, sharedPreferencesManagerProvider, folderManagerProvider, projectManagerProvider, snapshotManagerProvider, synchronizationManagerProvider, imageManagerProvider, installationManagerProvider, unlockedItemManagerProvider, builtInDataManagerProvider, logRecordManagerProvider, paymentManagerProvider, formatterProvider, applicationConfigurationProvider, configManagerProvider, databaseManagerProvider, statisticsManagerProvider, managedFileManagerProvider, unlockedItemNotificationProvider, applicationProvider, userRememberProvider, menuManagerProvider, userStorageProvider, messageManagerProvider, userEmptyEmailProvider, userSocialProvider, userAuthorizationProvider, actionAfterLogInStandardProvider)));
    this.helperImageChooserProvider = DoubleCheck.provider(HelperImageChooser_Factory.create());
    this.adsManagerProvider = DoubleCheck.provider(AdsManager_Factory.create(applicationProvider, userManagerProvider, paymentManagerProvider, unlockedItemManagerProvider, installationManagerProvider, configManagerProvider));
    this.textureManagerProvider = DoubleCheck.provider(TextureManager_Factory.create(builtInDataManagerProvider, imageManagerProvider, provideObreRaApiProvider, userManagerProvider, applicationProvider, applicationConfigurationProvider, helperMaterialsProvider));
    this.colorManagerProvider = DoubleCheck.provider(ColorManager_Factory.create(userManagerProvider));
    this.metricUnitManagerProvider = DoubleCheck.provider(MetricUnitManager_Factory.create(androidApplicationProvider, sharedPreferencesManagerProvider, userManagerProvider, formatterProvider));
    this.tutorialManagerProvider = DoubleCheck.provider(TutorialManager_Factory.create(applicationProvider, sharedPreferencesManagerProvider, formatterProvider));
    // Tutorial, messages and user-social ViewModels are uncached, so each request through the
    // factory yields a new model.
    this.tutorialViewModelProvider = TutorialViewModel_Factory.create(tutorialManagerProvider);
    this.messagesViewModelProvider = MessagesViewModel_Factory.create(messageManagerProvider);
    this.userSocialViewModelProvider = UserSocialViewModel_Factory.create(userManagerProvider, userSocialProvider, messageManagerProvider);
    // MainMenuViewModel and AuthenticationViewModel are cached, so all screens asking the factory
    // for either share one model for the component's lifetime.
    this.mainMenuViewModelProvider = DoubleCheck.provider(MainMenuViewModel_Factory.create(menuManagerProvider, userManagerProvider, snapshotManagerProvider, applicationConfigurationProvider, configManagerProvider, sharedPreferencesManagerProvider));
    this.authenticationViewModelProvider = DoubleCheck.provider(AuthenticationViewModel_Factory.create(statisticsManagerProvider, configManagerProvider, actionAfterLogInStandardProvider, userAuthorizationProvider));
    // Sign-up, sign-in, forgot-password and stay-in-touch models are uncached and new on every
    // request.
    this.authenticationSignUpViewModelProvider = AuthenticationSignUpViewModel_Factory.create(userAuthorizationProvider, userPropertiesProvider);
    this.authenticationSignInViewModelProvider = AuthenticationSignInViewModel_Factory.create(userAuthorizationProvider);
    this.authenticationForgotPasswordViewModelProvider = AuthenticationForgotPasswordViewModel_Factory.create(userAuthorizationProvider);
    this.authenticationStayInTouchViewModelProvider = AuthenticationStayInTouchViewModel_Factory.create(userPropertiesProvider, userManagerProvider, userAuthorizationProvider);
    // Ten entries, matching the builder's expected size of 10. Each provider is cast to a raw
    // Provider to fit the map's value type. PremiumFeaturesDialogViewModel's factory needs no
    // inputs and is created inline. A model class missing from this map has no provider here.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(10).put(TutorialViewModel.class, (Provider) tutorialViewModelProvider).put(MessagesViewModel.class, (Provider) messagesViewModelProvider).put(UserSocialViewModel.class, (Provider) userSocialViewModelProvider).put(MainMenuViewModel.class, (Provider) mainMenuViewModelProvider).put(PremiumFeaturesDialogViewModel.class, (Provider) PremiumFeaturesDialogViewModel_Factory.create()).put(AuthenticationViewModel.class, (Provider) authenticationViewModelProvider).put(AuthenticationSignUpViewModel.class, (Provider) authenticationSignUpViewModelProvider).put(AuthenticationSignInViewModel.class, (Provider) authenticationSignInViewModelProvider).put(AuthenticationForgotPasswordViewModel.class, (Provider) authenticationForgotPasswordViewModelProvider).put(AuthenticationStayInTouchViewModel.class, (Provider) authenticationStayInTouchViewModelProvider).build();
    // Single factory over the map, also returned by getViewModelFactory.
    this.daggerViewModelFactoryProvider = DoubleCheck.provider(DaggerViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    this.linkHandlerProvider = DoubleCheck.provider(LinkHandler_Factory.create(menuManagerProvider));
    this.itemManagerProvider = DoubleCheck.provider(ItemManager_Factory.create(imageManagerProvider, userManagerProvider));
    this.helperEditorDragItemProvider = DoubleCheck.provider(HelperEditorDragItem_Factory.create());
    this.catalogCategoryManagerProvider = DoubleCheck.provider(CatalogCategoryManager_Factory.create(builtInDataManagerProvider, imageManagerProvider));
    // Uncached persistence helper. HelperPayment and helperEditorProvider hold it, so each get
    // they make produces a new instance.
    this.helperProjectPersistenceProvider = HelperProjectPersistence_Factory.create(projectManagerProvider, userManagerProvider, messageManagerProvider, applicationConfigurationProvider);
    // Cached payment helper. Its persistence dependency is the uncached provider from the line
    // above.
    this.helperPaymentProvider = DoubleCheck.provider(HelperPayment_Factory.create(applicationConfigurationProvider, configManagerProvider, statisticsManagerProvider, paymentManagerProvider, menuManagerProvider, dialogLauncherProvider, logRecordManagerProvider, helperProjectPersistenceProvider));
    // Uncached search helper, held by the single SearchManager.
    this.helperSearchProvider = HelperSearch_Factory.create(builtInDataManagerProvider, languageManagerProvider, applicationProvider);
    this.searchManagerProvider = DoubleCheck.provider(SearchManager_Factory.create(sharedPreferencesManagerProvider, helperSearchProvider));
    this.catalogLoaderProvider = DoubleCheck.provider(CatalogLoader_Factory.create(builtInDataManagerProvider, userManagerProvider, catalogCategoryManagerProvider));
    this.galleryListCacheProvider = DoubleCheck.provider(GalleryListCache_Factory.create());
    // Project resources factory built from history and rulers factories. Both are created inline
    // with no inputs and are not kept in fields.
    this.projectResourcesFactoryProvider = ProjectResources_Factory.create(ProjectHistory_Factory.create(), ProjectRulers_Factory.create());
    // Cached wrapper holding the resources factory. Every HelperEditor receives this same wrapper.
    this.projectResourcesProvider = DoubleCheck.provider(ProjectResourcesProvider_Factory.create(projectResourcesFactoryProvider));
    this.editorPopupBuilderProvider = DoubleCheck.provider(EditorPopupBuilder_Factory.create());
    this.globalSettingsManagerProvider = DoubleCheck.provider(GlobalSettingsManager_Factory.create(sharedPreferencesManagerProvider));
    // Uncached 3D editor with seven inputs, created anew by each Editor3DApplication.
    this.editor3DProvider = Editor3D_Factory.create(applicationProvider, globalSettingsManagerProvider, logRecordManagerProvider, messageManagerProvider, textureManagerProvider, imageManagerProvider, assetManager3DModelLoaderProvider);
    // Same inputs as getEditorMenu. Only helperEditorProvider uses this provider.
    this.editorMenuProvider = EditorMenu_Factory.create(applicationConfigurationProvider, builtInDataManagerProvider, userManagerProvider, projectManagerProvider, messageManagerProvider, dialogLauncherProvider, editorPopupBuilderProvider);
    this.helperEditorProvider = HelperEditor_Factory.create(projectManagerProvider, menuManagerProvider, synchronizationManagerProvider, itemBuilderProvider, userManagerProvider, dialogLauncherProvider, projectResourcesProvider, builtInDataManagerProvider, editorPopupBuilderProvider, logRecordManagerProvider, applicationConfigurationProvider, adsManagerProvider, messageManagerProvider, helperProjectPersistenceProvider, editorMenuProvider, helperPaymentProvider);
    // Uncached. Each get joins a new Editor3D and a new HelperEditor with the shared drag helper.
    this.editor3DApplicationProvider = Editor3DApplication_Factory.create(editor3DProvider, helperEditorProvider, helperEditorDragItemProvider);
    // Both snapshot ViewModels are cached and also injected directly into SnapshotList and
    // SnapshotPager, so those screens share one status model and one list model.
    this.snapshotStatusViewModelProvider = DoubleCheck.provider(SnapshotStatusViewModel_Factory.create(userManagerProvider, snapshotManagerProvider));
    this.snapshotListViewModelProvider = DoubleCheck.provider(SnapshotListViewModel_Factory.create(userManagerProvider, snapshotManagerProvider));
    this.helperPermissionsProvider = DoubleCheck.provider(HelperPermissions_Factory.create(dialogLauncherProvider));
    // Import helper built from project, user, formatter and permission providers.
    // HelperHandleActionView wraps it and gallery records.
    this.helperProjectImportProvider = DoubleCheck.provider(HelperProjectImport_Factory.create(projectManagerProvider, userManagerProvider, formatterProvider, helperPermissionsProvider));
    this.helperHandleActionViewProvider = DoubleCheck.provider(HelperHandleActionView_Factory.create(helperProjectImportProvider, galleryRecordManagerProvider));
    this.toCyclesProjectProvider = DoubleCheck.provider(ToCyclesProject_Factory.create(assetManager3DModelLoaderProvider, textureManagerProvider));
    // Cached renderer fed by the cached project converter, texture, project, user and snapshot
    // managers. SnapshotRender receives this single renderer.
    this.renderCyclesProvider = DoubleCheck.provider(RenderCycles_Factory.create(toCyclesProjectProvider, projectManagerProvider, userManagerProvider, snapshotManagerProvider, textureManagerProvider));
    this.provideLicenseCheckerProvider = ApplicationModule_ProvideLicenseCheckerFactory.create(applicationModuleParam, applicationConfigurationProvider);
    // Cached licensing helper holding the uncached checker provider, so new checkers can be made
    // as it asks.
    this.helperLicensingProvider = DoubleCheck.provider(HelperLicensing_Factory.create(userManagerProvider, applicationConfigurationProvider, provideLicenseCheckerProvider, paymentManagerProvider));
    this.ordersSummaryProvider = OrdersSummary_Factory.create(androidApplicationProvider, formatterProvider, userManagerProvider, snapshotManagerProvider, paymentManagerProvider);
    this.ordersAdapterProvider = OrdersAdapter_Factory.create(formatterProvider, applicationConfigurationProvider);
    // Orders view factory is cached, but the summary and adapter providers it holds are uncached,
    // so each get it makes builds a new summary or adapter.
    this.ordersViewFactoryProvider = DoubleCheck.provider(OrdersViewFactory_Factory.create(paymentManagerProvider, ordersSummaryProvider, ordersAdapterProvider));
    this.purchaseDialogStatisticsProvider = DoubleCheck.provider(PurchaseDialogStatistics_Factory.create(androidApplicationProvider));
    this.privacyManagerProvider = DoubleCheck.provider(PrivacyManager_Factory.create(sharedPreferencesManagerProvider));
    // HelperFragment and HelperUI are uncached. They are used only by HelperActivityMainContent,
    // so each main-content instance gets its own pair.
    this.helperFragmentProvider = HelperFragment_Factory.create(menuManagerProvider, userManagerProvider, statisticsManagerProvider, applicationConfigurationProvider, dialogLauncherProvider);
    this.helperUIProvider = HelperUI_Factory.create(menuManagerProvider, dialogLauncherProvider, userManagerProvider);
    this.helperRateProvider = DoubleCheck.provider(HelperRate_Factory.create(sharedPreferencesManagerProvider, menuManagerProvider, configManagerProvider, statisticsManagerProvider, messageManagerProvider));
    // Uncached helper over managed files. Main content and cardboard main content each take it.
    this.helperActivityProvider = HelperActivity_Factory.create(managedFileManagerProvider);
    // Main content with 25 inputs, uncached. A HelperActivityMainStartup builds it once through
    // its Lazy wrapper.
    this.helperActivityMainContentProvider = HelperActivityMainContent_Factory.create(synchronizationManagerProvider, helperFragmentProvider, helperUIProvider, userManagerProvider, userSocialProvider, supportRequestManagerProvider, logRecordManagerProvider, projectManagerProvider, menuManagerProvider, helperRateProvider, helperPaymentProvider, paymentManagerProvider, applicationConfigurationProvider, dataManagerProvider, helperLicensingProvider, installationManagerProvider, statisticsManagerProvider, helperExportToFileProvider, helperPermissionsProvider, helperImageChooserProvider, notificationManagerProvider, configManagerProvider, managedFileManagerProvider, helperActivityProvider, sharedPreferencesManagerProvider);
    this.helperActivityMainContentCardboardProvider = HelperActivityMainContentCardboard_Factory.create(tutorialManagerProvider, notificationManagerProvider, helperActivityProvider);
    // Uncached factory fed only by configuration. Editor3DCardboard receives this provider itself.
    this.gvrRenderViewFactoryCardboardProvider = GvrRenderViewFactoryCardboard_Factory.create(applicationConfigurationProvider);
  }

  // Fills the formatter field of a given picker with the shared Formatter. Like every injector
  // here, it calls get at injection time, so the first injection builds the object if nothing has
  // yet, and it returns the same instance for call chaining.
  @CanIgnoreReturnValue
  private ColorPickerView injectColorPickerView(ColorPickerView instance) {
    ColorPickerView_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private NumberPickerView injectNumberPickerView(NumberPickerView instance) {
    NumberPickerView_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  // Gives the view the shared statistics and configuration managers. Both are resolved at once, so
  // calling this before the graph is needed still creates them.
  @CanIgnoreReturnValue
  private LoginExternalView injectLoginExternalView(LoginExternalView instance) {
    LoginExternalView_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    LoginExternalView_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    return instance;
  }

  // Four fields filled in order: folder manager, dialog launcher, menu manager, statistics
  // manager. Each value is a cached object.
  @CanIgnoreReturnValue
  private ListItemFolderView injectListItemFolderView(ListItemFolderView instance) {
    ListItemFolderView_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    ListItemFolderView_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    ListItemFolderView_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    ListItemFolderView_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private FloorsPopupView injectFloorsPopupView(FloorsPopupView instance) {
    FloorsPopupView_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    return instance;
  }

  // The single ItemManager goes into the field the injector names manager.
  @CanIgnoreReturnValue
  private ItemSelectChooserPopupView injectItemSelectChooserPopupView(
      ItemSelectChooserPopupView instance) {
    ItemSelectChooserPopupView_MembersInjector.injectManager(instance, itemManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PreloaderBoxView injectPreloaderBoxView(PreloaderBoxView instance) {
    PreloaderBoxView_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  // Six fields, with configuration taken from the stored field rather than its provider. The drag
  // helper, item, user, catalog-category and ads managers are all shared objects.
  @CanIgnoreReturnValue
  private CatalogSearchResultsView injectCatalogSearchResultsView(CatalogSearchResultsView instance) {
    CatalogSearchResultsView_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    CatalogSearchResultsView_MembersInjector.injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    CatalogSearchResultsView_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
    CatalogSearchResultsView_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    CatalogSearchResultsView_MembersInjector.injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
    CatalogSearchResultsView_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
    return instance;
  }

  // Ten fields, all shared objects except the configuration field. The first injection may create
  // CatalogLoader, SearchManager and HelperPayment if they were not built yet.
  @CanIgnoreReturnValue
  private CatalogView injectCatalogView(CatalogView instance) {
    CatalogView_MembersInjector.injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
    CatalogView_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
    CatalogView_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    CatalogView_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
    CatalogView_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    CatalogView_MembersInjector.injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    CatalogView_MembersInjector.injectHelperPayment(instance, helperPaymentProvider.get());
    CatalogView_MembersInjector.injectSearchManager(instance, searchManagerProvider.get());
    CatalogView_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    CatalogView_MembersInjector.injectCatalogLoader(instance, catalogLoaderProvider.get());
    return instance;
  }

  // Room properties view gets built-in data, formatter, metric units and logging. The plain
  // properties view below gets the same set minus logging.
  @CanIgnoreReturnValue
  private ItemRoomPropertiesPopupView injectItemRoomPropertiesPopupView(
      ItemRoomPropertiesPopupView instance) {
    ItemRoomPropertiesPopupView_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    ItemRoomPropertiesPopupView_MembersInjector.injectFormatter(instance, formatterProvider.get());
    ItemRoomPropertiesPopupView_MembersInjector.injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    ItemRoomPropertiesPopupView_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ItemPropertiesPopupView injectItemPropertiesPopupView(ItemPropertiesPopupView instance) {
    ItemPropertiesPopupView_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    ItemPropertiesPopupView_MembersInjector.injectFormatter(instance, formatterProvider.get());
    ItemPropertiesPopupView_MembersInjector.injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    return instance;
  }

  // Fills the image chooser, message manager, dialog launcher and user manager on a model created
  // elsewhere, not through the ViewModel map.
  @CanIgnoreReturnValue
  private PropertiesPopupViewModel injectPropertiesPopupViewModel(PropertiesPopupViewModel instance) {
    PropertiesPopupViewModel_MembersInjector.injectHelperImageChooser(instance, helperImageChooserProvider.get());
    PropertiesPopupViewModel_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    PropertiesPopupViewModel_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    PropertiesPopupViewModel_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  // Passes a Lazy instead of a resolved manager, so the snapshot manager and its fourteen inputs
  // are created only when the file provider first calls get. Because the underlying provider is
  // cached, that Lazy yields the component-wide snapshot manager.
  @CanIgnoreReturnValue
  private PublicFileProvider injectPublicFileProvider(PublicFileProvider instance) {
    PublicFileProvider_MembersInjector.injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
    return instance;
  }

  // Eleven fields. The sort and category listeners are new objects from the local get methods, and
  // everything else is a shared object. galleryListCacheProvider is cached, so all Gallery
  // instances share one list cache.
  @CanIgnoreReturnValue
  private Gallery injectGallery(Gallery instance) {
    Gallery_MembersInjector.injectManager(instance, galleryRecordManagerProvider.get());
    Gallery_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
    Gallery_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    Gallery_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    Gallery_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Gallery_MembersInjector.injectApplicationConfiguration(instance, applicationConfiguration);
    Gallery_MembersInjector.injectMenuItemListenerGallerySort(instance, getMenuItemListenerGallerySort());
    Gallery_MembersInjector.injectMenuItemListenerGalleryCategory(instance, getMenuItemListenerGalleryCategory());
    Gallery_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    Gallery_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    Gallery_MembersInjector.injectCache(instance, galleryListCacheProvider.get());
    return instance;
  }

  // Ten fields. The favorite and item-save listeners are new per pager, and the remaining managers
  // are shared.
  @CanIgnoreReturnValue
  private GalleryPager injectGalleryPager(GalleryPager instance) {
    GalleryPager_MembersInjector.injectManager(instance, galleryRecordManagerProvider.get());
    GalleryPager_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
    GalleryPager_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    GalleryPager_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    GalleryPager_MembersInjector.injectFavoriteManager(instance, favoriteManagerProvider.get());
    GalleryPager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    GalleryPager_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
    GalleryPager_MembersInjector.injectMenuItemFavoriteListener(instance, getMenuItemFavoriteListener());
    GalleryPager_MembersInjector.injectMenuItemListenerGalleryItemSave(instance, getMenuItemListenerGalleryItemSave());
    GalleryPager_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // Almost every field receives a Lazy, so managers are built only when the helper first touches
  // them. The dialog launcher is the one value resolved at once. Lazy over the uncached
  // main-content providers fixes one HelperActivityMainContent, and one cardboard counterpart, per
  // helper on first use.
  @CanIgnoreReturnValue
  private HelperActivityMainStartup injectHelperActivityMainStartup(
      HelperActivityMainStartup instance) {
    HelperActivityMainStartup_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectImageManager(instance, DoubleCheck.lazy(imageManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectTextureManager(instance, DoubleCheck.lazy(textureManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectMetricUnitManager(instance, DoubleCheck.lazy(metricUnitManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectStatisticsManager(instance, DoubleCheck.lazy(statisticsManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    HelperActivityMainStartup_MembersInjector.injectConfiguration(instance, DoubleCheck.lazy(applicationConfigurationProvider));
    HelperActivityMainStartup_MembersInjector.injectHelperProvider(instance, DoubleCheck.lazy(helperActivityMainContentProvider));
    HelperActivityMainStartup_MembersInjector.injectDatabaseManager(instance, DoubleCheck.lazy(databaseManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectHelperProviderProject3DCardboard(instance, DoubleCheck.lazy(helperActivityMainContentCardboardProvider));
    HelperActivityMainStartup_MembersInjector.injectPaymentManager(instance, DoubleCheck.lazy(paymentManagerProvider));
    HelperActivityMainStartup_MembersInjector.injectPrivacyManager(instance, DoubleCheck.lazy(privacyManagerProvider));
    return instance;
  }

  // Fills snapshot, user and message managers on a helper created by getHelperSnapshotCreate. That
  // is the only place it is used.
  @CanIgnoreReturnValue
  private HelperSnapshotCreate injectHelperSnapshotCreate(HelperSnapshotCreate instance) {
    HelperSnapshotCreate_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
    HelperSnapshotCreate_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    HelperSnapshotCreate_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // The four FragmentControllerList fields are filled first, then the Projects fields. The user
  // manager is injected by both injectors, and both receive the same cached object.
  @CanIgnoreReturnValue
  private Projects injectProjects(Projects instance) {
    FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Projects_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    Projects_MembersInjector.injectFormatter(instance, formatterProvider.get());
    Projects_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Projects_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    Projects_MembersInjector.injectHelperProjectImport(instance, helperProjectImportProvider.get());
    Projects_MembersInjector.injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
    Projects_MembersInjector.injectUnlockedItemNotification(instance, unlockedItemNotificationProvider.get());
    Projects_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
    Projects_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // The editor helper is newly built for each Project2D by getHelperEditor, while the drag helper
  // and built-in data manager are shared.
  @CanIgnoreReturnValue
  private Project2D injectProject2D(Project2D instance) {
    Project2D_MembersInjector.injectHelper(instance, getHelperEditor());
    Project2D_MembersInjector.injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    Project2D_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    return instance;
  }

  // Each Project3D gets a new controller, which holds the uncached application provider.
  @CanIgnoreReturnValue
  private Project3D injectProject3D(Project3D instance) {
    Project3D_MembersInjector.injectController(instance, getEditor3DController());
    return instance;
  }

  // List-fragment fields first, then formatter and the two cached snapshot ViewModels that
  // SnapshotPager also receives.
  @CanIgnoreReturnValue
  private SnapshotList injectSnapshotList(SnapshotList instance) {
    FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    SnapshotList_MembersInjector.injectFormatter(instance, formatterProvider.get());
    SnapshotList_MembersInjector.injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
    SnapshotList_MembersInjector.injectSnapshotListViewModel(instance, snapshotListViewModelProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private LoginRemind injectLoginRemind(LoginRemind instance) {
    LoginRemind_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    LoginRemind_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    LoginRemind_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // The renderer is the single cached RenderCycles, so every SnapshotRender shares it.
  @CanIgnoreReturnValue
  private SnapshotRender injectSnapshotRender(SnapshotRender instance) {
    SnapshotRender_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    SnapshotRender_MembersInjector.injectRenderer(instance, renderCyclesProvider.get());
    SnapshotRender_MembersInjector.injectFormatter(instance, formatterProvider.get());
    SnapshotRender_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
    SnapshotRender_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
    SnapshotRender_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    return instance;
  }

  // Eight fields, including a new snapshot-create helper per screen and the stored configuration.
  @CanIgnoreReturnValue
  private SnapshotSetup injectSnapshotSetup(SnapshotSetup instance) {
    SnapshotSetup_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
    SnapshotSetup_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    SnapshotSetup_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    SnapshotSetup_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    SnapshotSetup_MembersInjector.injectHelperSnapshotCreate(instance, getHelperSnapshotCreate());
    SnapshotSetup_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    SnapshotSetup_MembersInjector.injectFormatter(instance, formatterProvider.get());
    SnapshotSetup_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private WishList injectWishList(WishList instance) {
    WishList_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    WishList_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
    WishList_MembersInjector.injectFormatter(instance, formatterProvider.get());
    WishList_MembersInjector.injectHelperExportToFile(instance, helperExportToFileProvider.get());
    WishList_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    WishList_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // Licensing helper and menu manager, both shared.
  @CanIgnoreReturnValue
  private LicenseCheck injectLicenseCheck(LicenseCheck instance) {
    LicenseCheck_MembersInjector.injectHelperLicensing(instance, helperLicensingProvider.get());
    LicenseCheck_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    return instance;
  }

  // Authentication fields first, then SignUp's own. The message manager is injected once by each
  // injector, and both receive the same cached object.
  @CanIgnoreReturnValue
  private SignUp injectSignUp(SignUp instance) {
    Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    SignUp_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    SignUp_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    SignUp_MembersInjector.injectActionAfterLogInStandard(instance, actionAfterLogInStandardProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private Settings injectSettings(Settings instance) {
    Settings_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Settings_MembersInjector.injectAdsManager(instance, adsManagerProvider.get());
    Settings_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    Settings_MembersInjector.injectManagedFileManager(instance, managedFileManagerProvider.get());
    Settings_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    Settings_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    return instance;
  }

  // Each of the next four message dialogs receives one shared manager: privacy, menu, menu again
  // and language.
  @CanIgnoreReturnValue
  private PrivacyMessage injectPrivacyMessage(PrivacyMessage instance) {
    PrivacyMessage_MembersInjector.injectPrivacyManager(instance, privacyManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PurchaseRequiredMessage injectPurchaseRequiredMessage(PurchaseRequiredMessage instance) {
    PurchaseRequiredMessage_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private SnapshotSetupComplete injectSnapshotSetupComplete(SnapshotSetupComplete instance) {
    SnapshotSetupComplete_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private UserMessage injectUserMessage(UserMessage instance) {
    UserMessage_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    return instance;
  }

  // Six fields. The persistence helper is new for each ProjectSettings, while the others are
  // shared.
  @CanIgnoreReturnValue
  private ProjectSettings injectProjectSettings(ProjectSettings instance) {
    ProjectSettings_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    ProjectSettings_MembersInjector.injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    ProjectSettings_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    ProjectSettings_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    ProjectSettings_MembersInjector.injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
    ProjectSettings_MembersInjector.injectHelperProjectPersistence(instance, getHelperProjectPersistence());
    return instance;
  }

  // Eight fields for the About dialog. The orders view factory is cached, though it builds new
  // summaries and adapters on demand.
  @CanIgnoreReturnValue
  private About injectAbout(About instance) {
    About_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    About_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    About_MembersInjector.injectInstallationManager(instance, installationManagerProvider.get());
    About_MembersInjector.injectSupportRequestManager(instance, supportRequestManagerProvider.get());
    About_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
    About_MembersInjector.injectOrdersViewFactory(instance, ordersViewFactoryProvider.get());
    About_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    About_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private RemovePersonalData injectRemovePersonalData(RemovePersonalData instance) {
    RemovePersonalData_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    RemovePersonalData_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // Folder manager and formatter are resolved now. Project, snapshot and user managers arrive as
  // Lazy and are created on first use if nothing has built them yet.
  @CanIgnoreReturnValue
  private FolderSelection injectFolderSelection(FolderSelection instance) {
    FolderSelection_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FolderSelection_MembersInjector.injectProjectManager(instance, DoubleCheck.lazy(projectManagerProvider));
    FolderSelection_MembersInjector.injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
    FolderSelection_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    FolderSelection_MembersInjector.injectFormatter(instance, formatterProvider.get());
    return instance;
  }

  // Eleven fields. Ads and unlocked-item managers arrive as Lazy, and the rest, including the
  // purchase-dialog statistics, are resolved at once.
  @CanIgnoreReturnValue
  private PurchaseDialog injectPurchaseDialog(PurchaseDialog instance) {
    PurchaseDialog_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    PurchaseDialog_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    PurchaseDialog_MembersInjector.injectPaymentManager(instance, paymentManagerProvider.get());
    PurchaseDialog_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
    PurchaseDialog_MembersInjector.injectHelperPayment(instance, helperPaymentProvider.get());
    PurchaseDialog_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    PurchaseDialog_MembersInjector.injectFormatter(instance, formatterProvider.get());
    PurchaseDialog_MembersInjector.injectAdsManager(instance, DoubleCheck.lazy(adsManagerProvider));
    PurchaseDialog_MembersInjector.injectUnlockedItemManager(instance, DoubleCheck.lazy(unlockedItemManagerProvider));
    PurchaseDialog_MembersInjector.injectStatistics(instance, purchaseDialogStatisticsProvider.get());
    PurchaseDialog_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private FolderEdit injectFolderEdit(FolderEdit instance) {
    FolderEdit_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FolderEdit_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ProjectRename injectProjectRename(ProjectRename instance) {
    ProjectRename_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    ProjectRename_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ItemInfo injectItemInfo(ItemInfo instance) {
    ItemInfo_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
    ItemInfo_MembersInjector.injectItemManager(instance, itemManagerProvider.get());
    ItemInfo_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    return instance;
  }

  // The persistence helper is new for each dialog, and project manager, formatter and user manager
  // are shared.
  @CanIgnoreReturnValue
  private ProjectConflict injectProjectConflict(ProjectConflict instance) {
    ProjectConflict_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    ProjectConflict_MembersInjector.injectHelperProjectPersistence(instance, getHelperProjectPersistence());
    ProjectConflict_MembersInjector.injectFormatter(instance, formatterProvider.get());
    ProjectConflict_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    return instance;
  }

  // Twelve fields. The project Application goes into the field the injector calls
  // applicationAndroid, and the render-view factory is passed as a provider, so the editor can
  // make a new factory on each get. The persistence helper is new, and the rest are shared.
  @CanIgnoreReturnValue
  private Editor3DCardboard injectEditor3DCardboard(Editor3DCardboard instance) {
    Editor3DCardboard_MembersInjector.injectProjectManager(instance, projectManagerProvider.get());
    Editor3DCardboard_MembersInjector.injectApplicationAndroid(instance, application);
    Editor3DCardboard_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Editor3DCardboard_MembersInjector.injectConfiguration(instance, applicationConfiguration);
    Editor3DCardboard_MembersInjector.injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
    Editor3DCardboard_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
    Editor3DCardboard_MembersInjector.injectGlSurfaceViewFactoryCardboardProvider(instance, gvrRenderViewFactoryCardboardProvider);
    Editor3DCardboard_MembersInjector.injectHelperProjectPersistence(instance, getHelperProjectPersistence());
    Editor3DCardboard_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    Editor3DCardboard_MembersInjector.injectTextureManager(instance, textureManagerProvider.get());
    Editor3DCardboard_MembersInjector.injectImageManager(instance, imageManagerProvider.get());
    Editor3DCardboard_MembersInjector.injectModelLoader(instance, assetManager3DModelLoaderProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private Editor3DCardboardController injectEditor3DCardboardController(
      Editor3DCardboardController instance) {
    Editor3DCardboardController_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    return instance;
  }

  // Hands over the provider itself rather than one application, so the controller decides when a
  // new Editor3DApplication is built.
  @CanIgnoreReturnValue
  private Editor3DController injectEditor3DController(Editor3DController instance) {
    Editor3DController_MembersInjector.injectFactoryApplication(instance, editor3DApplicationProvider);
    return instance;
  }

  // Gets its own startup helper and the shared dialog launcher.
  @CanIgnoreReturnValue
  private MainCardboard injectMainCardboard(MainCardboard instance) {
    MainCardboard_MembersInjector.injectHelper(instance, getHelperActivityMainStartup());
    MainCardboard_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private MaterialPagerAdapter injectMaterialPagerAdapter(MaterialPagerAdapter instance) {
    MaterialPagerAdapter_MembersInjector.injectFormatter(instance, formatterProvider.get());
    MaterialPagerAdapter_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    MaterialPagerAdapter_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    MaterialPagerAdapter_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // Ten fields. The pager adapter and snapshot-create helper are new for this pager, and the
  // status ViewModel is the same one SnapshotList receives.
  @CanIgnoreReturnValue
  private SnapshotPager injectSnapshotPager(SnapshotPager instance) {
    SnapshotPager_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
    SnapshotPager_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    SnapshotPager_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    SnapshotPager_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    SnapshotPager_MembersInjector.injectPagerAdapter(instance, getSnapshotsPagerAdapter());
    SnapshotPager_MembersInjector.injectHelperSnapshotCreate(instance, getHelperSnapshotCreate());
    SnapshotPager_MembersInjector.injectSnapshotStatusViewModel(instance, snapshotStatusViewModelProvider.get());
    SnapshotPager_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    SnapshotPager_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    SnapshotPager_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  // Authentication fields first, then Login's own. The message manager is set twice with the same
  // object, as in SignUp.
  @CanIgnoreReturnValue
  private Login injectLogin(Login instance) {
    Authentication_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    Authentication_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    Login_MembersInjector.injectMenuManager(instance, menuManagerProvider.get());
    Login_MembersInjector.injectStatisticsManager(instance, statisticsManagerProvider.get());
    Login_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    Login_MembersInjector.injectActionAfterLogInStandard(instance, actionAfterLogInStandardProvider.get());
    return instance;
  }

  // Gets its own startup helper, plus the shared action-view, import and payment helpers and the
  // dialog launcher.
  @CanIgnoreReturnValue
  private Main injectMain(Main instance) {
    Main_MembersInjector.injectHelper(instance, getHelperActivityMainStartup());
    Main_MembersInjector.injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
    Main_MembersInjector.injectHelperProjectImport(instance, helperProjectImportProvider.get());
    Main_MembersInjector.injectHelperPayment(instance, helperPaymentProvider.get());
    Main_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    return instance;
  }

  // Public entry points delegate to the private injectors. A call fills the given object's fields
  // and ignores the returned instance.
  @Override
  public void inject(NumberPickerView numberPickerView) {
    injectNumberPickerView(numberPickerView);
  }

  // Returns the single factory over the ViewModel map. The first call builds it, and later calls
  // return the same object.
  @Override
  public ViewModelProvider.Factory getViewModelFactory() {
    return daggerViewModelFactoryProvider.get();
  }

  // Returns the stored field without any provider lookup.
  @Override
  public Application getApplication() {
    return application;
  }

  // The first call builds the API through the module, which makes builderProvider and its new
  // SessionHelper resolve first. Later calls return the cached API.
  @Override
  public ObreRa getApi() {
    return provideObreRaApiProvider.get();
  }

  // Returns the single UserManager. Its first get may build many of its 28 inputs that were not
  // built before.
  @Override
  public UserManager getUserManager() {
    return userManagerProvider.get();
  }

  // Returns the builder's configuration from the stored field.
  @Override
  public ApplicationConfiguration getApplicationConfiguration() {
    return applicationConfiguration;
  }

  // Returns the shared preferences looked up once through ApplicationModule.
  @Override
  public SharedPreferences getSharedPreferences() {
    return provideSharedPreferencesProvider.get();
  }

  // Each getter here returns the cached object behind its provider, creating it on the first call.
  // None of them makes a second instance.
  @Override
  public DatabaseManager getDatabaseManager() {
    return databaseManagerProvider.get();
  }

  @Override
  public ManagedFileManager getManagedFileManager() {
    return managedFileManagerProvider.get();
  }

  @Override
  public AdsManager getAdsManager() {
    return adsManagerProvider.get();
  }

  @Override
  public MenuManager getMenuManager() {
    return menuManagerProvider.get();
  }

  @Override
  public HelperImageChooser getHelperImageChooser() {
    return helperImageChooserProvider.get();
  }

  @Override
  public UserRememberAdapterBackups getUserRememberAdapterBackups() {
    return userRememberAdapterBackupsProvider.get();
  }

  @Override
  public Formatter getFormatter() {
    return formatterProvider.get();
  }

  @Override
  public TextureManager getTextureManager() {
    return textureManagerProvider.get();
  }

  @Override
  public StatisticsManager getStatisticsManager() {
    return statisticsManagerProvider.get();
  }

  @Override
  public LogRecordManager getLogRecordManager() {
    return logRecordManagerProvider.get();
  }

  @Override
  public ColorManager getColorManager() {
    return colorManagerProvider.get();
  }

  @Override
  public MetricUnitManager getMetricUnitManager() {
    return metricUnitManagerProvider.get();
  }

  @Override
  public MessageManager getMessageManager() {
    return messageManagerProvider.get();
  }

  @Override
  public LinkHandler getLinkHandler() {
    return linkHandlerProvider.get();
  }

  @Override
  public UnlockedItemNotification getUnlockedItemNotification() {
    return unlockedItemNotificationProvider.get();
  }

  // Injects the shared Formatter into the given color picker.
  @Override
  public void inject(ColorPickerView colorPickerView) {
    injectColorPickerView(colorPickerView);
  }

  @Override
  public void inject(LoginExternalView loginExternalView) {
    injectLoginExternalView(loginExternalView);
  }

  @Override
  public void inject(ListItemFolderView listItemFolderView) {
    injectListItemFolderView(listItemFolderView);
  }

  @Override
  public void inject(FloorsPopupView floorsPopupView) {
    injectFloorsPopupView(floorsPopupView);
  }

  @Override
  public void inject(ItemSelectChooserPopupView itemSelectChooserPopupView) {
    injectItemSelectChooserPopupView(itemSelectChooserPopupView);
  }

  @Override
  public void inject(PreloaderBoxView preloaderBoxView) {
    injectPreloaderBoxView(preloaderBoxView);
  }

  @Override
  public void inject(CatalogSearchResultsView catalogSearchResultsView) {
    injectCatalogSearchResultsView(catalogSearchResultsView);
  }

  @Override
  public void inject(CatalogView catalogView) {
    injectCatalogView(catalogView);
  }

  @Override
  public void inject(ItemRoomPropertiesPopupView itemRoomPropertiesPopupView) {
    injectItemRoomPropertiesPopupView(itemRoomPropertiesPopupView);
  }

  @Override
  public void inject(ItemPropertiesPopupView itemPropertiesPopupView) {
    injectItemPropertiesPopupView(itemPropertiesPopupView);
  }

  @Override
  public void inject(PropertiesPopupViewModel propertiesPopupViewModel) {
    injectPropertiesPopupViewModel(propertiesPopupViewModel);
  }

  @Override
  public void inject(PublicFileProvider publicFileProvider) {
    injectPublicFileProvider(publicFileProvider);
  }

  @Override
  public void inject(Gallery gallery) {
    injectGallery(gallery);
  }

  @Override
  public void inject(GalleryPager galleryPager) {
    injectGalleryPager(galleryPager);
  }

  @Override
  public void inject(Projects projects) {
    injectProjects(projects);
  }

  @Override
  public void inject(Project2D project) {
    injectProject2D(project);
  }

  @Override
  public void inject(Project3D project) {
    injectProject3D(project);
  }

  @Override
  public void inject(SnapshotList snapshotList) {
    injectSnapshotList(snapshotList);
  }

  @Override
  public void inject(LoginRemind loginRemind) {
    injectLoginRemind(loginRemind);
  }

  @Override
  public void inject(SnapshotRender snapshotRender) {
    injectSnapshotRender(snapshotRender);
  }

  @Override
  public void inject(SnapshotSetup snapshotSetup) {
    injectSnapshotSetup(snapshotSetup);
  }

  @Override
  public void inject(WishList wishList) {
    injectWishList(wishList);
  }

  @Override
  public void inject(LicenseCheck licenseCheck) {
    injectLicenseCheck(licenseCheck);
  }

  @Override
  public void inject(SignUp signUp) {
    injectSignUp(signUp);
  }

  @Override
  public void inject(Settings settings) {
    injectSettings(settings);
  }

  // Takes no action and does not read the given message.
  @Override
  public void inject(Message message) {
  }

  @Override
  public void inject(PrivacyMessage privacyMessage) {
    injectPrivacyMessage(privacyMessage);
  }

  @Override
  public void inject(PurchaseRequiredMessage purchaseRequiredMessage) {
    injectPurchaseRequiredMessage(purchaseRequiredMessage);
  }

  @Override
  public void inject(SnapshotSetupComplete snapshotSetupComplete) {
    injectSnapshotSetupComplete(snapshotSetupComplete);
  }

  @Override
  public void inject(UserMessage userMessage) {
    injectUserMessage(userMessage);
  }

  @Override
  public void inject(ProjectSettings projectSettings) {
    injectProjectSettings(projectSettings);
  }

  @Override
  public void inject(About about) {
    injectAbout(about);
  }

  @Override
  public void inject(RemovePersonalData removePersonalData) {
    injectRemovePersonalData(removePersonalData);
  }

  @Override
  public void inject(FolderSelection folderSelection) {
    injectFolderSelection(folderSelection);
  }

  @Override
  public void inject(PurchaseDialog purchaseDialog) {
    injectPurchaseDialog(purchaseDialog);
  }

  @Override
  public void inject(FolderEdit folderEdit) {
    injectFolderEdit(folderEdit);
  }

  @Override
  public void inject(ProjectRename projectRename) {
    injectProjectRename(projectRename);
  }

  @Override
  public void inject(ItemInfo itemInfo) {
    injectItemInfo(itemInfo);
  }

  @Override
  public void inject(ProjectConflict projectConflict) {
    injectProjectConflict(projectConflict);
  }

  @Override
  public void inject(Editor3DCardboard editor3DCardboard) {
    injectEditor3DCardboard(editor3DCardboard);
  }

  @Override
  public void inject(Editor3DCardboardController editor3DCardboardController) {
    injectEditor3DCardboardController(editor3DCardboardController);
  }

  @Override
  public void inject(MainCardboard mainCardboard) {
    injectMainCardboard(mainCardboard);
  }

  @Override
  public void inject(MaterialPagerAdapter materialPagerAdapter) {
    injectMaterialPagerAdapter(materialPagerAdapter);
  }

  @Override
  public void inject(SnapshotPager snapshotPager) {
    injectSnapshotPager(snapshotPager);
  }

  @Override
  public void inject(Login login) {
    injectLogin(login);
  }

  @Override
  public void inject(Main main) {
    injectMain(main);
  }

  // Collects the three required inputs. Each setter rejects null at once through
  // Preconditions.checkNotNull, so a null argument fails at the setter call rather than at build.
  // A repeated call replaces the earlier value.
  private static final class Builder implements ApplicationComponent.Builder {
    private Application application;

    private android.app.Application androidApplication;

    private ApplicationConfiguration applicationConfiguration;

    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public Builder application(android.app.Application application) {
      this.androidApplication = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public Builder applicationConfiguration(ApplicationConfiguration applicationConfiguration) {
      this.applicationConfiguration = Preconditions.checkNotNull(applicationConfiguration);
      return this;
    }

    /**
     * Throws IllegalStateException if any of the three inputs was never set. It then creates a new
     * ApplicationModule and component, so each build call yields an independent graph with its own
     * cached objects.
     */
    @Override
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(androidApplication, android.app.Application.class);
      Preconditions.checkBuilderRequirement(applicationConfiguration, ApplicationConfiguration.class);
      return new DaggerApplicationComponent(new ApplicationModule(), application, androidApplication, applicationConfiguration);
    }
  }
}
