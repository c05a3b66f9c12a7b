/*
 * Builds HelperEditor objects for Dagger by holding one Provider for each of the sixteen
 * dependencies that the HelperEditor constructor takes. The injector gets an instance through
 * create(...) and then calls get(). get() pulls a fresh value from every provider and passes them,
 * in a fixed order, to newInstance(...), which calls the constructor. The factory only forwards
 * values; scoping and reuse depend on what each Provider does. The parameter order of the
 * constructor, create, newInstance and get must stay in step.
 */
package com.obrera.library.widget.editor.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.widget.editor.menu.EditorMenu;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so the injector can call get() each time a HelperEditor is needed,
 * with no reflection.
 */
public final class HelperEditor_Factory implements Factory<HelperEditor> {


	/**
	 * The sixteen providers are kept unresolved so that get() can read them again on each call;
	 * none is called before get().
	 */
	private final Provider<ProjectManager> projectManagerProvider;
	private final Provider<MenuManager> menuManagerProvider;
	private final Provider<SynchronizationManager> synchronizationManagerProvider;
	private final Provider<ItemBuilder> itemBuilderProvider;
	private final Provider<UserManager> userManagerProvider;
	private final Provider<DialogLauncher> dialogLauncherProvider;
	private final Provider<ProjectResourcesProvider> projectResourcesProvider;
	private final Provider<BuiltInDataManager> builtInDataManagerProvider;
	private final Provider<EditorPopupBuilder> editorPopupBuilderProvider;
	private final Provider<LogRecordManager> logRecordManagerProvider;
	private final Provider<ApplicationConfiguration> configurationProvider;
	private final Provider<AdsManager> adsManagerProvider;
	private final Provider<MessageManager> messageManagerProvider;
	private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;
	/**
	 * The field name says helper menu but the type is EditorMenu; it fills the EditorMenu slot of
	 * the HelperEditor constructor.
	 */
	private final Provider<EditorMenu> helperMenuProvider;
	private final Provider<HelperPayment> helperPaymentProvider;

	/**
	 * Stores the providers as they are given, with no null checks; a null provider only fails
	 * later, when get() calls it.
	 */
	public HelperEditor_Factory(Provider<ProjectManager> projectManagerProvider, Provider<MenuManager> menuManagerProvider,
								Provider<SynchronizationManager> synchronizationManagerProvider,
								Provider<ItemBuilder> itemBuilderProvider, Provider<UserManager> userManagerProvider,
								Provider<DialogLauncher> dialogLauncherProvider,
								Provider<ProjectResourcesProvider> projectResourcesProvider,
								Provider<BuiltInDataManager> builtInDataManagerProvider,
								Provider<EditorPopupBuilder> editorPopupBuilderProvider,
								Provider<LogRecordManager> logRecordManagerProvider,
								Provider<ApplicationConfiguration> configurationProvider,
								Provider<AdsManager> adsManagerProvider, Provider<MessageManager> messageManagerProvider,
								Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
								Provider<EditorMenu> helperMenuProvider, Provider<HelperPayment> helperPaymentProvider) {
		this.projectManagerProvider = projectManagerProvider;
		this.menuManagerProvider = menuManagerProvider;
		this.synchronizationManagerProvider = synchronizationManagerProvider;
		this.itemBuilderProvider = itemBuilderProvider;
		this.userManagerProvider = userManagerProvider;
		this.dialogLauncherProvider = dialogLauncherProvider;
		this.projectResourcesProvider = projectResourcesProvider;
		this.builtInDataManagerProvider = builtInDataManagerProvider;
		this.editorPopupBuilderProvider = editorPopupBuilderProvider;
		this.logRecordManagerProvider = logRecordManagerProvider;
		this.configurationProvider = configurationProvider;
		this.adsManagerProvider = adsManagerProvider;
		this.messageManagerProvider = messageManagerProvider;
		this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
		this.helperMenuProvider = helperMenuProvider;
		this.helperPaymentProvider = helperPaymentProvider;
	}

	@Override
	public HelperEditor get() {
		// The providers are called in argument order, so any side effects of building one
		// dependency happen before the next one is built.
		return newInstance(projectManagerProvider.get(), menuManagerProvider.get(),
				synchronizationManagerProvider.get(), itemBuilderProvider.get(), userManagerProvider.get(),
				dialogLauncherProvider.get(), projectResourcesProvider.get(), builtInDataManagerProvider.get(),
				editorPopupBuilderProvider.get(), logRecordManagerProvider.get(), configurationProvider.get(),
				adsManagerProvider.get(), messageManagerProvider.get(), helperProjectPersistenceProvider.get(),
				helperMenuProvider.get(), helperPaymentProvider.get());
	}

	/**
	 * Static entry point that the injector uses to get a factory; it does the same thing as the
	 * constructor.
	 */
	public static HelperEditor_Factory create(Provider<ProjectManager> projectManagerProvider, Provider<MenuManager> menuManagerProvider,
											  Provider<SynchronizationManager> synchronizationManagerProvider,
											  Provider<ItemBuilder> itemBuilderProvider, Provider<UserManager> userManagerProvider,
											  Provider<DialogLauncher> dialogLauncherProvider,
											  Provider<ProjectResourcesProvider> projectResourcesProvider,
											  Provider<BuiltInDataManager> builtInDataManagerProvider,
											  Provider<EditorPopupBuilder> editorPopupBuilderProvider,
											  Provider<LogRecordManager> logRecordManagerProvider,
											  Provider<ApplicationConfiguration> configurationProvider,
											  Provider<AdsManager> adsManagerProvider, Provider<MessageManager> messageManagerProvider,
											  Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
											  Provider<EditorMenu> helperMenuProvider, Provider<HelperPayment> helperPaymentProvider) {
		return new HelperEditor_Factory(projectManagerProvider, menuManagerProvider, synchronizationManagerProvider,
				itemBuilderProvider, userManagerProvider, dialogLauncherProvider, projectResourcesProvider,
				builtInDataManagerProvider, editorPopupBuilderProvider, logRecordManagerProvider, configurationProvider,
				adsManagerProvider, messageManagerProvider, helperProjectPersistenceProvider, helperMenuProvider,
				helperPaymentProvider);
	}

	/**
	 * Builds a HelperEditor from values that are already resolved, so code that has the
	 * dependencies can bypass the providers.
	 */
	public static HelperEditor newInstance(ProjectManager projectManager, MenuManager menuManager,
			SynchronizationManager synchronizationManager, ItemBuilder itemBuilder, UserManager userManager,
			DialogLauncher dialogLauncher, ProjectResourcesProvider projectResourcesProvider,
			BuiltInDataManager builtInDataManager, EditorPopupBuilder editorPopupBuilder,
			LogRecordManager logRecordManager, ApplicationConfiguration configuration, AdsManager adsManager,
			MessageManager messageManager, HelperProjectPersistence helperProjectPersistence, EditorMenu helperMenu,
			HelperPayment helperPayment) {
		// The argument order must match the HelperEditor constructor; two arguments of the same
		// type that are swapped would still compile.
		return new HelperEditor(projectManager, menuManager, synchronizationManager, itemBuilder, userManager,
				dialogLauncher, projectResourcesProvider, builtInDataManager, editorPopupBuilder, logRecordManager,
				configuration, adsManager, messageManager, helperProjectPersistence, helperMenu, helperPayment);
	}
}
