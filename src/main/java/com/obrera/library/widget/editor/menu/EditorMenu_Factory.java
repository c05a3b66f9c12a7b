/*
 * Dagger factory for EditorMenu, with one provider for each of its seven constructor arguments:
 * configuration, built-in data, users, projects, messages, dialog launcher and popup builder. The
 * constructor and create only store the providers. get reads all seven, in the constructor's
 * order, and passes the values to newInstance, which calls the EditorMenu constructor. Nothing is
 * cached, so every get builds a fresh menu from the providers' current values.
 */
package com.obrera.library.widget.editor.menu;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new EditorMenu on every get(), asking each provider for its value each time.
 */
public final class EditorMenu_Factory implements Factory<EditorMenu> {
  /**
   * Each field keeps a provider rather than a value, so nothing is resolved until get is called.
   */
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * The popup builder is injected as a singleton, so menus built by this factory share the same
   * popup state, as long as the provider hands back that singleton.
   */
  private final Provider<EditorPopupBuilder> editorPopupBuilderProvider;

  public EditorMenu_Factory(Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<ProjectManager> projectManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<EditorPopupBuilder> editorPopupBuilderProvider) {
    this.configurationProvider = configurationProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.editorPopupBuilderProvider = editorPopupBuilderProvider;
  }

  @Override
  public EditorMenu get() {
    // The providers are called from left to right. An exception from any of them stops the call
    // before EditorMenu is constructed.
    return newInstance(configurationProvider.get(), builtInDataManagerProvider.get(), userManagerProvider.get(), projectManagerProvider.get(), messageManagerProvider.get(), dialogLauncherProvider.get(), editorPopupBuilderProvider.get());
  }

  /**
   * Returns a new factory on each call. Two factories built from the same providers still build
   * separate menus.
   */
  public static EditorMenu_Factory create(Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<ProjectManager> projectManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<EditorPopupBuilder> editorPopupBuilderProvider) {
    return new EditorMenu_Factory(configurationProvider, builtInDataManagerProvider, userManagerProvider, projectManagerProvider, messageManagerProvider, dialogLauncherProvider, editorPopupBuilderProvider);
  }

  /**
   * The argument order must match the EditorMenu constructor.
   */
  public static EditorMenu newInstance(ApplicationConfiguration configuration,
      BuiltInDataManager builtInDataManager, UserManager userManager,
      ProjectManager projectManager, MessageManager messageManager, DialogLauncher dialogLauncher,
      EditorPopupBuilder editorPopupBuilder) {
    // Callers that already hold all seven values can construct a menu here without going through
    // the providers.
    return new EditorMenu(configuration, builtInDataManager, userManager, projectManager, messageManager, dialogLauncher, editorPopupBuilder);
  }
}
