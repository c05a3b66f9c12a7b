/*
 * Fills the two injected fields of LicenseCheck. The providers given to the constructor or to
 * create are stored unresolved. injectMembers asks each one for a value once and hands it to the
 * matching static setter.
 */
package com.obrera.library.activity.fragment.user;

import com.obrera.library.activity.helper.HelperLicensing;
import com.obrera.library.model.manager.MenuManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LicenseCheck_MembersInjector implements MembersInjector<LicenseCheck> {
  private final Provider<HelperLicensing> helperLicensingProvider;

  private final Provider<MenuManager> menuManagerProvider;

  public LicenseCheck_MembersInjector(Provider<HelperLicensing> helperLicensingProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.helperLicensingProvider = helperLicensingProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  public static MembersInjector<LicenseCheck> create(Provider<HelperLicensing> helperLicensingProvider,
      Provider<MenuManager> menuManagerProvider) {
    return new LicenseCheck_MembersInjector(helperLicensingProvider, menuManagerProvider);
  }

  /**
   * helperLicensing has to be set before onResume runs, because that method reads it without a
   * null check.
   */
  @Override
  public void injectMembers(LicenseCheck instance) {
    injectHelperLicensing(instance, helperLicensingProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LicenseCheck.helperLicensing")
  public static void injectHelperLicensing(LicenseCheck instance, HelperLicensing helperLicensing) {
    instance.helperLicensing = helperLicensing;
  }

  /**
   * The annotation string must keep naming the field this setter writes if the field in
   * LicenseCheck is renamed.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.user.LicenseCheck.menuManager")
  public static void injectMenuManager(LicenseCheck instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}
