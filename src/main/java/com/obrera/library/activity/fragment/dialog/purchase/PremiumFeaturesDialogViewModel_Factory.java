/*
 * Builds PremiumFeaturesDialogViewModel objects for Dagger; each get or newInstance call makes a
 * new one, since the view model takes no constructor arguments.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import dagger.internal.Factory;

public final class PremiumFeaturesDialogViewModel_Factory implements Factory<PremiumFeaturesDialogViewModel> {
  @Override
  public PremiumFeaturesDialogViewModel get() {
    return newInstance();
  }

  public static PremiumFeaturesDialogViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PremiumFeaturesDialogViewModel newInstance() {
    return new PremiumFeaturesDialogViewModel();
  }

  /**
   * Holder idiom: the JVM creates the single shared factory on first use of create, with no
   * explicit locking.
   */
  private static final class InstanceHolder {
    private static final PremiumFeaturesDialogViewModel_Factory INSTANCE = new PremiumFeaturesDialogViewModel_Factory();
  }
}
