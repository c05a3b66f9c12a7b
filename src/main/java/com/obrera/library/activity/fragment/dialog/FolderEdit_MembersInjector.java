/*
 * Fills the two injected fields of FolderEdit. injectMembers takes one FolderManager and one
 * UserManager from the providers and assigns them through the static helpers. Each helper can also
 * set its single field on its own. The fields are protected, which lets these helpers in the same
 * package assign them directly.
 */
package com.obrera.library.activity.fragment.dialog;

import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FolderEdit_MembersInjector implements MembersInjector<FolderEdit> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public FolderEdit_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<UserManager> userManagerProvider) {
    // The constructor only keeps the providers; nothing is resolved until injectMembers runs.
    this.folderManagerProvider = folderManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<FolderEdit> create(Provider<FolderManager> folderManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new FolderEdit_MembersInjector(folderManagerProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(FolderEdit instance) {
    // Both providers are asked on every call, so separate dialogs get fresh instances unless the
    // providers are scoped.
    injectFolderManager(instance, folderManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderEdit.folderManager")
  public static void injectFolderManager(FolderEdit instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.FolderEdit.userManager")
  public static void injectUserManager(FolderEdit instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
