/*
 * Fills the formatter field of a PreloaderBoxView. injectMembers gets one value from the stored
 * provider and hands it to the static injectFormatter, which writes the field directly. The
 * provider is not resolved until an injection happens, so each injected view gets whatever it
 * returns at that time.
 */
package com.obrera.library.widget.preloader;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PreloaderBoxView_MembersInjector implements MembersInjector<PreloaderBoxView> {
  private final Provider<Formatter> formatterProvider;

  public PreloaderBoxView_MembersInjector(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<PreloaderBoxView> create(Provider<Formatter> formatterProvider) {
    return new PreloaderBoxView_MembersInjector(formatterProvider);
  }

  @Override
  public void injectMembers(PreloaderBoxView instance) {
    injectFormatter(instance, formatterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.preloader.PreloaderBoxView.formatter")
  public static void injectFormatter(PreloaderBoxView instance, Formatter formatter) {
    instance.formatter = formatter;
  }
}
