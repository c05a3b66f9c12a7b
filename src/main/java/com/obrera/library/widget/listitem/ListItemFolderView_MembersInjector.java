/*
 * Sets the four injected fields of a ListItemFolderView from the dependency graph. The constructor
 * or create keeps one provider per dependency, and injectMembers asks each provider for a value on
 * every call and passes it to the matching static setter. The static inject methods write the
 * package-visible fields directly, so they can also be called one at a time. Each
 * @InjectedFieldSignature names the field its method fills. Nothing here checks for null, so
 * whatever a provider returns is stored.
 */
package com.obrera.library.widget.listitem;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ListItemFolderView_MembersInjector implements MembersInjector<ListItemFolderView> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  /**
   * Providers are stored as given and not resolved, so one injector can fill many views. Each view
   * gets what the providers return at the moment it is injected.
   */
  public ListItemFolderView_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
  }

  public static MembersInjector<ListItemFolderView> create(Provider<FolderManager> folderManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<StatisticsManager> statisticsManagerProvider) {
    return new ListItemFolderView_MembersInjector(folderManagerProvider, dialogLauncherProvider, menuManagerProvider, statisticsManagerProvider);
  }

  @Override
  public void injectMembers(ListItemFolderView instance) {
    // Fields are filled in declaration order: folder manager, dialog launcher, menu manager,
    // statistics manager. Each get() happens just before its field is written, so a provider that
    // throws leaves the later fields unset.
    injectFolderManager(instance, folderManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.folderManager")
  public static void injectFolderManager(ListItemFolderView instance, FolderManager folderManager) {
    instance.folderManager = folderManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.dialogLauncher")
  public static void injectDialogLauncher(ListItemFolderView instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.menuManager")
  public static void injectMenuManager(ListItemFolderView instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.listitem.ListItemFolderView.statisticsManager")
  public static void injectStatisticsManager(ListItemFolderView instance, StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }
}
