package com.obrera.library.widget.colorpicker;

import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ColorPickerView_MembersInjector implements MembersInjector<ColorPickerView> {
  private final Provider<Formatter> formatterProvider;

  public ColorPickerView_MembersInjector(Provider<Formatter> formatterProvider) {
    this.formatterProvider = formatterProvider;
  }

  public static MembersInjector<ColorPickerView> create(Provider<Formatter> formatterProvider) {
    return new ColorPickerView_MembersInjector(formatterProvider);
  }

  @Override
  public void injectMembers(ColorPickerView instance) {
    // The provider is asked on every call, and ColorPickerView's show uses the result.
    injectFormatter(instance, formatterProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.colorpicker.ColorPickerView.formatter")
  public static void injectFormatter(ColorPickerView instance, Formatter formatter) {
    // formatter is protected, which includes package access, so this class in the same package may
    // write it.
    instance.formatter = formatter;
  }
}
