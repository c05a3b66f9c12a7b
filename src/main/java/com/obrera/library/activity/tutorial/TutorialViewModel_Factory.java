/*
 * Builds a TutorialViewModel from a TutorialManager provider. get() asks the provider once per
 * call and hands the manager to the constructor through newInstance(), so each call yields a new
 * view model.
 */
package com.obrera.library.activity.tutorial;

import com.obrera.library.model.manager.TutorialManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorialViewModel_Factory implements Factory<TutorialViewModel> {
  private final Provider<TutorialManager> tutorialManagerProvider;

  public TutorialViewModel_Factory(Provider<TutorialManager> tutorialManagerProvider) {
    this.tutorialManagerProvider = tutorialManagerProvider;
  }

  @Override
  public TutorialViewModel get() {
    return newInstance(tutorialManagerProvider.get());
  }

  public static TutorialViewModel_Factory create(Provider<TutorialManager> tutorialManagerProvider) {
    return new TutorialViewModel_Factory(tutorialManagerProvider);
  }

  public static TutorialViewModel newInstance(TutorialManager tutorialManager) {
    return new TutorialViewModel(tutorialManager);
  }
}
