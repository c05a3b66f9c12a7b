/*
 * Supplies SearchManager instances from two providers: get() resolves the preferences and the
 * search helper eagerly and passes them to the constructor through newInstance, while create only
 * stores the providers.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.builtin.HelperSearch;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class SearchManager_Factory implements Factory<SearchManager> {
  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<HelperSearch> helperSearchProvider;

  public SearchManager_Factory(
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<HelperSearch> helperSearchProvider) {
    this.preferencesProvider = preferencesProvider;
    this.helperSearchProvider = helperSearchProvider;
  }

  @Override
  public SearchManager get() {
    // Both dependencies are fetched on every call and a new SearchManager is built each time;
    // nothing here is wrapped in Lazy.
    return newInstance(preferencesProvider.get(), helperSearchProvider.get());
  }

  public static SearchManager_Factory create(
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<HelperSearch> helperSearchProvider) {
    return new SearchManager_Factory(preferencesProvider, helperSearchProvider);
  }

  public static SearchManager newInstance(SharedPreferencesManager preferences, HelperSearch helperSearch) {
    return new SearchManager(preferences, helperSearch);
  }
}
