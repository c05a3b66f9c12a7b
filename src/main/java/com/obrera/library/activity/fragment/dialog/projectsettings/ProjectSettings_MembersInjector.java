/*
 * Dagger members injector for ProjectSettings. It holds six providers, and on each injectMembers
 * call it asks every provider for a value and stores that value in the matching field of the given
 * instance. The static inject methods each do one assignment, so they can also be called alone to
 * set a single field. Nothing is resolved at construction; the providers are only read during
 * injection.
 */
package com.obrera.library.activity.fragment.dialog.projectsettings;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProjectSettings_MembersInjector implements MembersInjector<ProjectSettings> {
  /**
   * The providers are kept unresolved, and each one is asked again on every injectMembers call.
   * Whether a provider hands back the same object each time is up to that provider.
   */
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<GlobalSettingsManager> globalSettingsManagerProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  /**
   * Only stores the six providers as given; none of them is called here.
   */
  public ProjectSettings_MembersInjector(Provider<ProjectManager> projectManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.globalSettingsManagerProvider = globalSettingsManagerProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
  }

  /**
   * Same as calling the constructor, with the same parameters in the same order, but typed as a
   * MembersInjector of ProjectSettings.
   */
  public static MembersInjector<ProjectSettings> create(Provider<ProjectManager> projectManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    return new ProjectSettings_MembersInjector(projectManagerProvider, metricUnitManagerProvider, userManagerProvider, configurationProvider, globalSettingsManagerProvider, helperProjectPersistenceProvider);
  }

  /**
   * Sets the fields one by one in a fixed order, from the project manager to the project
   * persistence helper. The assignments don't depend on each other. If a provider's get throws,
   * the fields after it stay unset.
   */
  @Override
  public void injectMembers(ProjectSettings instance) {
    injectProjectManager(instance, projectManagerProvider.get());
    injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
    injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
  }

  /**
   * The annotation names the field this method writes. The direct assignment needs that field to
   * be visible from this package, so ProjectSettings can't make it private.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.projectManager")
  public static void injectProjectManager(ProjectSettings instance, ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.metricUnitManager")
  public static void injectMetricUnitManager(ProjectSettings instance, MetricUnitManager metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.userManager")
  public static void injectUserManager(ProjectSettings instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.configuration")
  public static void injectConfiguration(ProjectSettings instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.globalSettingsManager")
  public static void injectGlobalSettingsManager(ProjectSettings instance, GlobalSettingsManager globalSettingsManager) {
    instance.globalSettingsManager = globalSettingsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.helperProjectPersistence")
  public static void injectHelperProjectPersistence(ProjectSettings instance, HelperProjectPersistence helperProjectPersistence) {
    instance.helperProjectPersistence = helperProjectPersistence;
  }
}
