/*
 * Builds BuiltInDataManager objects for Dagger with a no-argument constructor followed by field
 * injection. get creates a bare instance and then fills seventeen fields through the static
 * setters of BuiltInDataManager_MembersInjector. The first nine dependencies are resolved
 * immediately. The last eight are handed over as DoubleCheck Lazy wrappers, so they are created
 * only when BuiltInDataManager first uses them. DatafileManager's factory needs a
 * BuiltInDataManager at construction, so keeping DatafileManager lazy here means building one side
 * does not force building the other.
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

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuiltInDataManager_Factory implements Factory<BuiltInDataManager> {
  /**
   * Each provider field feeds exactly one BuiltInDataManager field in get. The first nine are
   * resolved on every get; the remaining eight are only wrapped.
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

  /**
   * DatafileManager_Factory resolves a BuiltInDataManager eagerly, so this dependency is consumed
   * lazily below. Building a BuiltInDataManager therefore does not in turn build a
   * DatafileManager.
   */
  private final Provider<DatafileManager> datafileManagerProvider;

  private final Provider<HelperMaterials> helperMaterialsProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<HelperDemoProjects> helperDemoProjectsProvider;

  /**
   * Only stores the seventeen providers; nothing is resolved until get is called.
   */
  public BuiltInDataManager_Factory(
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
   * Static entry point equivalent to the constructor. Each call returns a separate factory holding
   * the same provider references.
   */
  public static BuiltInDataManager_Factory create(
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
    return new BuiltInDataManager_Factory(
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
   * Takes no arguments because BuiltInDataManager receives every dependency through fields after
   * construction. Its constructor therefore runs while all injected fields are still unset and
   * must not rely on them.
   */
  public static BuiltInDataManager newInstance() {
    return new BuiltInDataManager();
  }

  @Override
  public BuiltInDataManager get() {
    // The instance is returned only after all seventeen fields are assigned. If any provider
    // throws part way, the half-filled object is discarded and the exception propagates to the
    // caller.
    BuiltInDataManager instance = newInstance();
    // Fields are set through the injector's static methods, not through an injector instance. This
    // list and injectMembers in BuiltInDataManager_MembersInjector must name the same fields: a
    // field added to only one path stays unset on objects built by the other.
    BuiltInDataManager_MembersInjector.injectFormatter(instance, formatterProvider.get());
    BuiltInDataManager_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    BuiltInDataManager_MembersInjector.injectPreferences(instance, preferencesProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperItem(instance, helperItemProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperCategory(instance, helperCategoryProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperCatalog(instance, helperCatalogProvider.get());
    BuiltInDataManager_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    BuiltInDataManager_MembersInjector.injectHelperCache(instance, helperCacheProvider.get());
    BuiltInDataManager_MembersInjector.injectApplication(instance, applicationProvider.get());
    // From here on each dependency is a new DoubleCheck Lazy. It calls its provider on its first
    // get() and returns that same object afterwards. Nothing is built for these eight fields
    // during this method.
    BuiltInDataManager_MembersInjector.injectItemBuilder(instance, DoubleCheck.lazy(itemBuilderProvider));
    BuiltInDataManager_MembersInjector.injectConverterProject(instance, DoubleCheck.lazy(converterProjectProvider));
    BuiltInDataManager_MembersInjector.injectDataManager(instance, DoubleCheck.lazy(dataManagerProvider));
    BuiltInDataManager_MembersInjector.injectDatafileManager(instance, DoubleCheck.lazy(datafileManagerProvider));
    BuiltInDataManager_MembersInjector.injectHelperMaterials(instance, DoubleCheck.lazy(helperMaterialsProvider));
    BuiltInDataManager_MembersInjector.injectManagedFileManager(instance, DoubleCheck.lazy(managedFileManagerProvider));
    BuiltInDataManager_MembersInjector.injectUserManager(instance, DoubleCheck.lazy(userManagerProvider));
    BuiltInDataManager_MembersInjector.injectHelperDemoProjects(instance, DoubleCheck.lazy(helperDemoProjectsProvider));
    return instance;
  }
}
