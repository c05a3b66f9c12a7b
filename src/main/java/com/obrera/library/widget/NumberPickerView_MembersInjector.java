package com.obrera.library.widget;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NumberPickerView_MembersInjector implements MembersInjector<NumberPickerView> {
  private final Provider<Formatter> formatterProvider;

  public NumberPickerView_MembersInjector(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<NumberPickerView> create(Provider<Formatter> formatterProvider) {
    return new NumberPickerView_MembersInjector(formatterProvider);
  }

  @Override
  public void injectMembers(NumberPickerView instance) {
    // The provider is asked again on every call, so each injected instance gets whatever Formatter
    // it returns at that moment.
    injectFormatter(instance, formatterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.NumberPickerView.formatter")
  public static void injectFormatter(NumberPickerView instance, Formatter formatter) {
    // This writes the field directly, so the field cannot be private.
    instance.formatter = formatter;
  }
}
