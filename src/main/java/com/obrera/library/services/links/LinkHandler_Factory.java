/*
 * Supplies LinkHandler instances for dependency injection, passing the MenuManager taken from its
 * provider.
 */
package com.obrera.library.services.links;

import com.obrera.library.model.manager.MenuManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LinkHandler_Factory implements Factory<LinkHandler> {
  private final Provider<MenuManager> menuManagerProvider;

  public LinkHandler_Factory(Provider<MenuManager> menuManagerProvider) {
    this.menuManagerProvider = menuManagerProvider;
  }

  @Override
  public LinkHandler get() {
    // Builds a new LinkHandler on every call, reading the provider each time.
    return newInstance(menuManagerProvider.get());
  }

  public static LinkHandler_Factory create(Provider<MenuManager> menuManagerProvider) {
    return new LinkHandler_Factory(menuManagerProvider);
  }

  /**
   * Bypasses the provider when a MenuManager is already at hand.
   */
  public static LinkHandler newInstance(MenuManager menuManager) {
    return new LinkHandler(menuManager);
  }
}
