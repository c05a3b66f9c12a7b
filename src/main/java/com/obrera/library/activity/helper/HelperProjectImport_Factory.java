/*
 * Builds HelperProjectImport objects from four providers, in the constructor's argument order:
 * project manager, user manager, formatter and permissions helper. A factory is made with create()
 * or the constructor and keeps the providers. Each get() asks every provider once and passes the
 * results to newInstance(), which calls the constructor directly, so whether the dependencies are
 * fresh depends only on the providers.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperProjectImport_Factory implements Factory<HelperProjectImport> {
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<HelperPermissions> helperPermissionsProvider;

  public HelperProjectImport_Factory(Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperPermissions> helperPermissionsProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
    this.helperPermissionsProvider = helperPermissionsProvider;
  }

  @Override
  public HelperProjectImport get() {
    // Returns a new HelperProjectImport on every call; the factory keeps no instance.
    return newInstance(projectManagerProvider.get(), userManagerProvider.get(), formatterProvider.get(), helperPermissionsProvider.get());
  }

  public static HelperProjectImport_Factory create(Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperPermissions> helperPermissionsProvider) {
    return new HelperProjectImport_Factory(projectManagerProvider, userManagerProvider, formatterProvider, helperPermissionsProvider);
  }

  /**
   * Skips the providers, for callers that already hold all four dependencies.
   */
  public static HelperProjectImport newInstance(ProjectManager projectManager, UserManager userManager, Formatter formatter, HelperPermissions helperPermissions) {
    return new HelperProjectImport(projectManager, userManager, formatter, helperPermissions);
  }
}
