/*
 * Builds HelperItem from eight providers. get() resolves only Formatter and HelperCatalog at once.
 * The other six are wrapped in DoubleCheck lazies, and each lazy calls its provider on its first
 * get() and keeps the result. newInstance forwards all eight positionally to the HelperItem
 * constructor, whose parameter order must match.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.model.converter.json.from.ProviderModel2D;
import com.obrera.library.model.converter.json.from.ToCatalogItemMetadata;
import com.obrera.library.model.converter.json.from.ToItemAutodetect;
import com.obrera.library.model.converter.json.from.ToModel2D;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class HelperItem_Factory implements Factory<HelperItem> {
  /**
   * Providers are stored as given; neither create nor the constructor resolves anything.
   */
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ProviderModel2D> providerModel2DProvider;

  private final Provider<ToModel2D> toModel2DProvider;

  private final Provider<ToItemAutodetect> toItemAutodetectProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<ToCatalogItemMetadata> toCatalogItemMetadataProvider;

  public HelperItem_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ProviderModel2D> providerModel2DProvider,
      Provider<ToModel2D> toModel2DProvider,
      Provider<ToItemAutodetect> toItemAutodetectProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ToCatalogItemMetadata> toCatalogItemMetadataProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.providerModel2DProvider = providerModel2DProvider;
    this.toModel2DProvider = toModel2DProvider;
    this.toItemAutodetectProvider = toItemAutodetectProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.formatterProvider = formatterProvider;
    this.helperCatalogProvider = helperCatalogProvider;
    this.toCatalogItemMetadataProvider = toCatalogItemMetadataProvider;
  }

  @Override
  public HelperItem get() {
    // The argument order is data manager, 2D model provider, model converter, item autodetect
    // converter, log manager, formatter, catalog helper, metadata converter. Each call returns a
    // new HelperItem with fresh Lazy wrappers, so their first get() calls happen independently for
    // each instance.
    return newInstance(DoubleCheck.lazy(builtInDataManagerProvider), DoubleCheck.lazy(providerModel2DProvider), DoubleCheck.lazy(toModel2DProvider), DoubleCheck.lazy(toItemAutodetectProvider), DoubleCheck.lazy(logRecordManagerProvider), formatterProvider.get(), helperCatalogProvider.get(), DoubleCheck.lazy(toCatalogItemMetadataProvider));
  }

  public static HelperItem_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ProviderModel2D> providerModel2DProvider,
      Provider<ToModel2D> toModel2DProvider,
      Provider<ToItemAutodetect> toItemAutodetectProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<ToCatalogItemMetadata> toCatalogItemMetadataProvider) {
    // Equivalent to the constructor; the eight providers keep the same order.
    return new HelperItem_Factory(builtInDataManagerProvider, providerModel2DProvider, toModel2DProvider, toItemAutodetectProvider, logRecordManagerProvider, formatterProvider, helperCatalogProvider, toCatalogItemMetadataProvider);
  }

  /**
   * Takes already built Lazy objects and values, so a caller can construct HelperItem without
   * providers; passing them in the wrong order of the same type would swap dependencies.
   */
  public static HelperItem newInstance(Lazy<BuiltInDataManager> builtInDataManager, Lazy<ProviderModel2D> providerModel2D, Lazy<ToModel2D> toModel2D, Lazy<ToItemAutodetect> toItemAutodetect, Lazy<LogRecordManager> logRecordManager, Formatter formatter, HelperCatalog helperCatalog, Lazy<ToCatalogItemMetadata> toCatalogItemMetadata) {
    return new HelperItem(builtInDataManager, providerModel2D, toModel2D, toItemAutodetect, logRecordManager, formatter, helperCatalog, toCatalogItemMetadata);
  }
}
