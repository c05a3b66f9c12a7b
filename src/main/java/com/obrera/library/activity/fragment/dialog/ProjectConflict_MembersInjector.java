/*
 * Sets the four injected fields of ProjectConflict. injectMembers asks each provider once, in this
 * order: project manager, project persistence helper, formatter, user manager. It assigns each
 * value through the static method for that field. Each static method sets one field and can be
 * called independently of injectMembers.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProjectConflict_MembersInjector implements MembersInjector<ProjectConflict> {
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * The constructor only stores the providers; nothing is created until injectMembers runs.
   */
  public ProjectConflict_MembersInjector(Provider<ProjectManager> projectManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
    this.formatterProvider = formatterProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * create does the same as the constructor but returns the injector typed as MembersInjector of
   * ProjectConflict.
   */
  public static MembersInjector<ProjectConflict> create(Provider<ProjectManager> projectManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider) {
    return new ProjectConflict_MembersInjector(projectManagerProvider, helperProjectPersistenceProvider, formatterProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(ProjectConflict instance) {
    // Every call pulls values from the providers anew, so whether two conflict dialogs share the
    // same managers depends on how the providers are scoped.
    injectProjectManager(instance, projectManagerProvider.get());
    injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Each method carries an annotation that records, as a string, the fully qualified field it
   * writes. If the field is renamed, the string has to change with it.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.projectManager")
  public static void injectProjectManager(ProjectConflict instance, ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.helperProjectPersistence")
  public static void injectHelperProjectPersistence(ProjectConflict instance, HelperProjectPersistence helperProjectPersistence) {
    // The persistence helper is assigned like the managers. It is read from its provider at
    // injection time, not lazily.
    instance.helperProjectPersistence = helperProjectPersistence;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.formatter")
  public static void injectFormatter(ProjectConflict instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.ProjectConflict.userManager")
  public static void injectUserManager(ProjectConflict instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
