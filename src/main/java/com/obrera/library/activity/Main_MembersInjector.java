/*
 * Fills Main's five injected fields: the three Main declares and helper and dialogLauncher from
 * MainBase. The constructor, or the equivalent static create, stores one provider per field.
 * injectMembers then asks each provider for a value and assigns it through a static setter, one
 * setter per field.
 */
package com.obrera.library.activity;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.HelperProjectImport;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Main_MembersInjector implements MembersInjector<Main> {
  private final Provider<HelperActivityMainStartup> helperProvider;

  private final Provider<HelperHandleActionView> helperHandleActionViewProvider;

  private final Provider<HelperProjectImport> helperProjectImportProvider;

  private final Provider<HelperPayment> helperPaymentProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * The providers are kept, not called, so no value is produced until injectMembers runs.
   */
  public Main_MembersInjector(Provider<HelperActivityMainStartup> helperProvider,
      Provider<HelperHandleActionView> helperHandleActionViewProvider,
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    this.helperProvider = helperProvider;
    this.helperHandleActionViewProvider = helperHandleActionViewProvider;
    this.helperProjectImportProvider = helperProjectImportProvider;
    this.helperPaymentProvider = helperPaymentProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
  }

  public static MembersInjector<Main> create(Provider<HelperActivityMainStartup> helperProvider,
      Provider<HelperHandleActionView> helperHandleActionViewProvider,
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<HelperPayment> helperPaymentProvider,
      Provider<DialogLauncher> dialogLauncherProvider) {
    return new Main_MembersInjector(helperProvider, helperHandleActionViewProvider, helperProjectImportProvider, helperPaymentProvider, dialogLauncherProvider);
  }

  /**
   * Each provider is asked once per call, in this order. After the call, every one of the five
   * fields has been assigned whatever its provider returned.
   */
  @Override
  public void injectMembers(Main instance) {
    injectHelper(instance, helperProvider.get());
    injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
    injectHelperProjectImport(instance, helperProjectImportProvider.get());
    injectHelperPayment(instance, helperPaymentProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
  }

  /**
   * helper is declared in MainBase. It is protected and in the same package, so it can be assigned
   * here directly on a Main instance.
   */
  @InjectedFieldSignature("com.obrera.library.activity.Main.helper")
  public static void injectHelper(Main instance, HelperActivityMainStartup helper) {
    instance.helper = helper;
  }

  /**
   * Writes the helper that Main uses to open ACTION_VIEW links and files.
   */
  @InjectedFieldSignature("com.obrera.library.activity.Main.helperHandleActionView")
  public static void injectHelperHandleActionView(Main instance, HelperHandleActionView helperHandleActionView) {
    instance.helperHandleActionView = helperHandleActionView;
  }

  /**
   * Writes the helper that Main's onActivityResultOwn asks first about each activity result.
   */
  @InjectedFieldSignature("com.obrera.library.activity.Main.helperProjectImport")
  public static void injectHelperProjectImport(Main instance, HelperProjectImport helperProjectImport) {
    instance.helperProjectImport = helperProjectImport;
  }

  /**
   * Writes helperPayment, a field that no code in Main reads.
   */
  @InjectedFieldSignature("com.obrera.library.activity.Main.helperPayment")
  public static void injectHelperPayment(Main instance, HelperPayment helperPayment) {
    instance.helperPayment = helperPayment;
  }

  /**
   * Like helper, this field belongs to MainBase and is bound to the activity in its onCreate and
   * onResume.
   */
  @InjectedFieldSignature("com.obrera.library.activity.Main.dialogLauncher")
  public static void injectDialogLauncher(Main instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }
}
