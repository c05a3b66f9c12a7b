/*
 * A Dagger MembersInjector that fills the three injected fields of an ItemPropertiesPopupView.
 * create and the constructor only store the providers. injectMembers asks each provider for a
 * value on every call and writes it through the static inject methods in a fixed order. Because
 * the static methods assign the non-private fields directly, they can also be called one at a time
 * without any provider.
 */
package com.obrera.library.widget.editor.popup.properties;

import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ItemPropertiesPopupView_MembersInjector implements MembersInjector<ItemPropertiesPopupView> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  public ItemPropertiesPopupView_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.formatterProvider = formatterProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
  }

  public static MembersInjector<ItemPropertiesPopupView> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider) {
    return new ItemPropertiesPopupView_MembersInjector(builtInDataManagerProvider, formatterProvider, metricUnitManagerProvider);
  }

  @Override
  public void injectMembers(ItemPropertiesPopupView instance) {
    // Values are not cached here; whether get returns a new or a shared object depends on how each
    // provider is bound.
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectMetricUnitManager(instance, metricUnitManagerProvider.get());
  }

  // The annotation names the target field in full; the body is a plain assignment with no null
  // check.
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView.builtInDataManager")
  public static void injectBuiltInDataManager(ItemPropertiesPopupView instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView.formatter")
  public static void injectFormatter(ItemPropertiesPopupView instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView.metricUnitManager")
  public static void injectMetricUnitManager(ItemPropertiesPopupView instance,
      MetricUnitManager metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }
}
