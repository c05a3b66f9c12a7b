/*
 * Dagger factory for MessagesViewModel: each get() asks the provider for a MessageManager and
 * builds a new view model with it through newInstance.
 */
package com.obrera.library.activity.fragment.messages;

import com.obrera.library.model.manager.MessageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesViewModel_Factory implements Factory<MessagesViewModel> {
  private final Provider<MessageManager> managerProvider;

  public MessagesViewModel_Factory(Provider<MessageManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public MessagesViewModel get() {
    return newInstance(managerProvider.get());
  }

  public static MessagesViewModel_Factory create(Provider<MessageManager> managerProvider) {
    return new MessagesViewModel_Factory(managerProvider);
  }

  /**
   * Builds the view model straight from a manager the caller already holds, with no provider
   * involved.
   */
  public static MessagesViewModel newInstance(MessageManager manager) {
    return new MessagesViewModel(manager);
  }
}
