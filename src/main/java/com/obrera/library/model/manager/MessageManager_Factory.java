/*
 * Supplies MessageManager instances through one shared factory kept in a holder class; get() and
 * newInstance each build a new MessageManager.
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

public final class MessageManager_Factory implements Factory<MessageManager> {
  @Override
  public MessageManager get() {
    return newInstance();
  }

  public static MessageManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessageManager newInstance() {
    return new MessageManager();
  }

  private static final class InstanceHolder {
    private static final MessageManager_Factory INSTANCE = new MessageManager_Factory();
  }
}
