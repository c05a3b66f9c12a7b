/*
 * Dagger factory for HelperProjectPersistence, holding a provider for each of its four
 * dependencies. get asks the providers for their values in the constructor's order and passes them
 * to newInstance, which only calls the constructor.
 */
package com.obrera.library.widget.editor.helper;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new HelperProjectPersistence on every get(), asking each provider for its value each
 * time.
 */
public final class HelperProjectPersistence_Factory implements Factory<HelperProjectPersistence> {
  /**
   * Each provider is stored as it is and read only inside get, so whatever it returns at that
   * moment is used.
   */
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public HelperProjectPersistence_Factory(Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public HelperProjectPersistence get() {
    // The providers are queried in the order projects, users, messages, configuration. If one
    // throws, no instance is built.
    return newInstance(projectManagerProvider.get(), userManagerProvider.get(), messageManagerProvider.get(), configurationProvider.get());
  }

  /**
   * Returns a new factory on each call, unlike a factory without dependencies, which can share one
   * instance.
   */
  public static HelperProjectPersistence_Factory create(
      Provider<ProjectManager> projectManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new HelperProjectPersistence_Factory(projectManagerProvider, userManagerProvider, messageManagerProvider, configurationProvider);
  }

  /**
   * Arguments go to the constructor in this order: projects, users, messages, configuration.
   */
  public static HelperProjectPersistence newInstance(ProjectManager projectManager,
      UserManager userManager, MessageManager messageManager,
      ApplicationConfiguration configuration) {
    // Callers that already hold the four values can build directly here and skip the providers.
    return new HelperProjectPersistence(projectManager, userManager, messageManager, configuration);
  }
}
