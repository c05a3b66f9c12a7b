/*
 * Fills the three injected fields of an existing HelperSnapshotCreate: snapshot manager, user
 * manager and message manager. injectMembers() takes one value from each provider and hands it to
 * the matching static setter. HelperSnapshotCreate_Factory calls the same setters after it
 * constructs an instance, so both paths assign the fields the same way. The setters write the
 * fields directly, which works because those fields have no access modifier and both classes share
 * a package.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperSnapshotCreate_MembersInjector implements MembersInjector<HelperSnapshotCreate> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public HelperSnapshotCreate_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  public static MembersInjector<HelperSnapshotCreate> create(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new HelperSnapshotCreate_MembersInjector(snapshotManagerProvider, userManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(HelperSnapshotCreate instance) {
    // Each assignment replaces whatever the field held, so injecting the same instance twice
    // leaves the values from the second call.
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation names the field this setter writes, as the fully qualified class name plus the
   * field name.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperSnapshotCreate.snapshotManager")
  public static void injectSnapshotManager(HelperSnapshotCreate instance, SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperSnapshotCreate.userManager")
  public static void injectUserManager(HelperSnapshotCreate instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperSnapshotCreate.messageManager")
  public static void injectMessageManager(HelperSnapshotCreate instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
