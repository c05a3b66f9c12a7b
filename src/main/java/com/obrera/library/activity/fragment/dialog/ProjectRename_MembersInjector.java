/*
 * Fills the two injected fields of ProjectRename. injectMembers takes a ProjectManager and a
 * UserManager from their providers and assigns them through the static helpers. Each helper sets
 * one field and can be used alone. ProjectRename's getModel and save both rely on these fields, so
 * injection must run before the dialog looks up or saves a project.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProjectRename_MembersInjector implements MembersInjector<ProjectRename> {
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ProjectRename_MembersInjector(Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.projectManagerProvider = projectManagerProvider;
    // The providers are only stored here; no manager is created until injection runs.
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<ProjectRename> create(Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new ProjectRename_MembersInjector(projectManagerProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(ProjectRename instance) {
    injectProjectManager(instance, projectManagerProvider.get());
    // Each call asks the providers again, so any sharing of managers between dialogs comes from
    // the providers' scoping.
    injectUserManager(instance, userManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectRename.projectManager")
  public static void injectProjectManager(ProjectRename instance, ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectRename.userManager")
  public static void injectUserManager(ProjectRename instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
