/*
 * A Dagger MembersInjector that fills the four injected fields of an ItemRoomPropertiesPopupView.
 * The first three mirror those of ItemPropertiesPopupView, and a LogRecordManager is added. create
 * and the constructor only store the providers. injectMembers fetches a value from each provider
 * on every call and writes it through the static inject methods, always in the same order. The
 * static methods assign the non-private fields directly, so a caller may inject any one field
 * alone.
 */
package com.obrera.library.widget.editor.popup.properties;

import com.obrera.library.model.manager.LogRecordManager;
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
public final class ItemRoomPropertiesPopupView_MembersInjector implements MembersInjector<ItemRoomPropertiesPopupView> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  // The parameter order matches create and must match the order in which the providers are
  // supplied.
  public ItemRoomPropertiesPopupView_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.formatterProvider = formatterProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  public static MembersInjector<ItemRoomPropertiesPopupView> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<Formatter> formatterProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new ItemRoomPropertiesPopupView_MembersInjector(builtInDataManagerProvider, formatterProvider, metricUnitManagerProvider, logRecordManagerProvider);
  }

  @Override
  public void injectMembers(ItemRoomPropertiesPopupView instance) {
    // Each get is made at injection time, so every call to injectMembers fetches values afresh
    // from the providers. The log record manager is set last.
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.builtInDataManager")
  public static void injectBuiltInDataManager(ItemRoomPropertiesPopupView instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.formatter")
  public static void injectFormatter(ItemRoomPropertiesPopupView instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.metricUnitManager")
  public static void injectMetricUnitManager(ItemRoomPropertiesPopupView instance,
      MetricUnitManager metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }

  // The annotation names the target field in full; the body is a plain assignment with no null
  // check.
  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView.logRecordManager")
  public static void injectLogRecordManager(ItemRoomPropertiesPopupView instance,
      LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }
}
