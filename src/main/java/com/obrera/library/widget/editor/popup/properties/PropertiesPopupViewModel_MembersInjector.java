/*
 * Fills the four injected fields of PropertiesPopupViewModel, namely the image chooser, message
 * manager, dialog launcher and user manager, from one provider per field held by this class. An
 * instance comes from the constructor or create, and injectMembers copies a value from every
 * provider into a view model. The view model's constructor asks the application component to
 * inject it before it reads any of these fields, so they must all be set by then.
 */
package com.obrera.library.widget.editor.popup.properties;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PropertiesPopupViewModel_MembersInjector implements MembersInjector<PropertiesPopupViewModel> {
  private final Provider<HelperImageChooser> helperImageChooserProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<UserManager> userManagerProvider;

  public PropertiesPopupViewModel_MembersInjector(
      Provider<HelperImageChooser> helperImageChooserProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider) {
    this.helperImageChooserProvider = helperImageChooserProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<PropertiesPopupViewModel> create(
      Provider<HelperImageChooser> helperImageChooserProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider) {
    return new PropertiesPopupViewModel_MembersInjector(
        helperImageChooserProvider,
        messageManagerProvider,
        dialogLauncherProvider,
        userManagerProvider);
  }

  @Override
  public void injectMembers(PropertiesPopupViewModel instance) {
    // Calls get on each provider once per injection, in this order; whether each call returns a
    // new or a shared object depends on the provider.
    injectHelperImageChooser(instance, helperImageChooserProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Names the field this method sets; the method writes the protected field directly, which
   * compiles because both classes share a package.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.helperImageChooser")
  public static void injectHelperImageChooser(PropertiesPopupViewModel instance,
      HelperImageChooser helperImageChooser) {
    instance.helperImageChooser = helperImageChooser;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.messageManager")
  public static void injectMessageManager(PropertiesPopupViewModel instance,
      MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.dialogLauncher")
  public static void injectDialogLauncher(PropertiesPopupViewModel instance,
      DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  /**
   * Also callable on its own, to set or replace just the user manager on an existing view model.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.userManager")
  public static void injectUserManager(PropertiesPopupViewModel instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
