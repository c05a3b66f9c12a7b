/*
 * Fills the injectable fields of a BuiltInDataManager that already exists, using seventeen
 * providers. injectMembers resolves nine dependencies at once and wraps the other eight in
 * DoubleCheck Lazy objects, then writes each through its own static setter. Those setters are
 * public and static, so BuiltInDataManager_Factory reuses them on the instances it creates instead
 * of going through injectMembers. The two paths must name the same fields in the same eager or
 * lazy form. Each setter assigns a BuiltInDataManager field directly, so those fields must be
 * visible from this package.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BuiltInDataManager_MembersInjector implements MembersInjector<BuiltInDataManager> {
  /**
   * Mirrors the providers held by BuiltInDataManager_Factory one for one. Each field is read only
   * in injectMembers, once per call.
   */
  private final Provider<Formatter> formatterProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<HelperItem> helperItemProvider;

  private final Provider<HelperCategory> helperCategoryProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperCache> helperCacheProvider;

  private final Provider<com.obrera.library.application.Application> applicationProvider;

  private final Provider<ItemBuilder> itemBuilderProvider;

  private final Provider<FromItemProject> converterProjectProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DatafileManager> datafileManagerProvider;

  private final Provider<HelperMaterials> helperMaterialsProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<HelperDemoProjects> helperDemoProjectsProvider;

  /**
   * Only stores references; resolving happens in injectMembers.
   */
  public BuiltInDataManager_MembersInjector(
      Provider<Formatter> formatterProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<HelperItem> helperItemProvider,
      Provider<HelperCategory> helperCategoryProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperCache> helperCacheProvider,
      Provider<com.obrera.library.application.Application> applicationProvider,
      Provider<ItemBuilder> itemBuilderProvider,
      Provider<FromItemProject> converterProjectProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<HelperDemoProjects> helperDemoProjectsProvider) {
    this.formatterProvider = formatterProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.helperItemProvider = helperItemProvider;
    this.helperCategoryProvider = helperCategoryProvider;
    this.helperCatalogProvider = helperCatalogProvider;
    this.configurationProvider = configurationProvider;
    this.helperCacheProvider = helperCacheProvider;
    this.applicationProvider = applicationProvider;
    this.itemBuilderProvider = itemBuilderProvider;
    this.converterProjectProvider = converterProjectProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.datafileManagerProvider = datafileManagerProvider;
    this.helperMaterialsProvider = helperMaterialsProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.helperDemoProjectsProvider = helperDemoProjectsProvider;
  }

  /**
   * Returns the MembersInjector interface type, so callers see only injectMembers. The static
   * setters remain reachable through this class name.
   */
  public static MembersInjector<BuiltInDataManager> create(
      Provider<Formatter> formatterProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<HelperItem> helperItemProvider,
      Provider<HelperCategory> helperCategoryProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperCache> helperCacheProvider,
      Provider<com.obrera.library.application.Application> applicationProvider,
      Provider<ItemBuilder> itemBuilderProvider,
      Provider<FromItemProject> converterProjectProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<HelperDemoProjects> helperDemoProjectsProvider) {
    return new BuiltInDataManager_MembersInjector(
        formatterProvider,
        languageManagerProvider,
        preferencesProvider,
        helperItemProvider,
        helperCategoryProvider,
        helperCatalogProvider,
        configurationProvider,
        helperCacheProvider,
        applicationProvider,
        itemBuilderProvider,
        converterProjectProvider,
        dataManagerProvider,
        datafileManagerProvider,
        helperMaterialsProvider,
        managedFileManagerProvider,
        userManagerProvider,
        helperDemoProjectsProvider);
  }

  /**
   * Fills every injectable field of a BuiltInDataManager built elsewhere. Calling it twice on one
   * instance replaces all seventeen fields. The eight Lazy fields then get new wrappers, and the
   * instance loses whatever the old wrappers had cached.
   */
  @Override
  public void injectMembers(BuiltInDataManager instance) {
    // The eager fields are filled first, each provider being read now and in this order. A throw
    // from a later provider leaves the earlier fields already assigned on the caller's instance,
    // because nothing is rolled back.
    injectFormatter(instance, formatterProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectHelperItem(instance, helperItemProvider.get());
    injectHelperCategory(instance, helperCategoryProvider.get());
    injectHelperCatalog(instance, helperCatalogProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectHelperCache(instance, helperCacheProvider.get());
    injectApplication(instance, applicationProvider.get());
    // Each lazy field gets a new DoubleCheck wrapper around its provider, so no dependency from
    // here down is created during injection.
    injectItemBuilder(instance, DoubleCheck.lazy(itemBuilderProvider));
    injectConverterProject(instance, DoubleCheck.lazy(converterProjectProvider));
    injectDataManager(instance, DoubleCheck.lazy(dataManagerProvider));
    injectDatafileManager(instance, DoubleCheck.lazy(datafileManagerProvider));
    injectHelperMaterials(instance, DoubleCheck.lazy(helperMaterialsProvider));
    injectManagedFileManager(instance, DoubleCheck.lazy(managedFileManagerProvider));
    injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    injectHelperDemoProjects(instance, DoubleCheck.lazy(helperDemoProjectsProvider));
  }

  /**
   * Each static setter writes one field and nothing else, with no null check. The annotation
   * records the fully qualified name of the field that the method writes.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.formatter")
  public static void injectFormatter(BuiltInDataManager instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.languageManager")
  public static void injectLanguageManager(BuiltInDataManager instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.preferences")
  public static void injectPreferences(BuiltInDataManager instance,
      SharedPreferencesManager preferences) {
    instance.preferences = preferences;
  }

  /**
   * The parameter is Object and is cast here. A non-null argument of another type fails with
   * ClassCastException at run time rather than at compile time, while null passes the cast and
   * leaves the field null.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperItem")
  public static void injectHelperItem(BuiltInDataManager instance, Object helperItem) {
    instance.helperItem = (HelperItem) helperItem;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperCategory")
  public static void injectHelperCategory(BuiltInDataManager instance, Object helperCategory) {
    // Same Object-and-cast form as injectHelperItem: anything but a HelperCategory or null throws
    // ClassCastException.
    instance.helperCategory = (HelperCategory) helperCategory;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperCatalog")
  public static void injectHelperCatalog(BuiltInDataManager instance, Object helperCatalog) {
    // Same Object-and-cast form: anything but a HelperCatalog or null throws ClassCastException.
    instance.helperCatalog = (HelperCatalog) helperCatalog;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.configuration")
  public static void injectConfiguration(BuiltInDataManager instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperCache")
  public static void injectHelperCache(BuiltInDataManager instance, Object helperCache) {
    // The last of the four setters that take Object. The other thirteen take their exact field
    // type, so mismatches there are caught by the compiler.
    instance.helperCache = (HelperCache) helperCache;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.application")
  public static void injectApplication(BuiltInDataManager instance,
      com.obrera.library.application.Application application) {
    // Application is written with its fully qualified name in this file; the field is of the type
    // declared in com.obrera.library.application.
    instance.application = application;
  }

  /**
   * The Lazy setters store the wrapper itself, not its value. Assigning one never builds the
   * dependency; that happens on the first get() made by BuiltInDataManager.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.itemBuilder")
  public static void injectItemBuilder(BuiltInDataManager instance,
      Lazy<ItemBuilder> itemBuilder) {
    instance.itemBuilder = itemBuilder;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.converterProject")
  public static void injectConverterProject(BuiltInDataManager instance,
      Lazy<FromItemProject> converterProject) {
    instance.converterProject = converterProject;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.dataManager")
  public static void injectDataManager(BuiltInDataManager instance, Lazy<DataManager> dataManager) {
    instance.dataManager = dataManager;
  }

  /**
   * Kept lazy because DatafileManager_Factory resolves a BuiltInDataManager when it builds.
   * Delaying this side lets a BuiltInDataManager be fully injected without creating a
   * DatafileManager.
   */
  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.datafileManager")
  public static void injectDatafileManager(BuiltInDataManager instance,
      Lazy<DatafileManager> datafileManager) {
    instance.datafileManager = datafileManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperMaterials")
  public static void injectHelperMaterials(BuiltInDataManager instance,
      Lazy<HelperMaterials> helperMaterials) {
    instance.helperMaterials = helperMaterials;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.managedFileManager")
  public static void injectManagedFileManager(BuiltInDataManager instance,
      Lazy<ManagedFileManager> managedFileManager) {
    instance.managedFileManager = managedFileManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.userManager")
  public static void injectUserManager(BuiltInDataManager instance,
      Lazy<UserManager> userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.BuiltInDataManager.helperDemoProjects")
  public static void injectHelperDemoProjects(BuiltInDataManager instance,
      Lazy<HelperDemoProjects> helperDemoProjects) {
    // Last of the seventeen setters; injectMembers and BuiltInDataManager_Factory.get both end
    // with it.
    instance.helperDemoProjects = helperDemoProjects;
  }
}
