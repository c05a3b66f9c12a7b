/*
 * Fills the six injected fields of SnapshotRender under Dagger's MembersInjector contract. The
 * constructor, or the static create that wraps it, stores one Provider per dependency and resolves
 * none of them. injectMembers then calls each Provider once and hands the value to the matching
 * static setter, which writes the field directly. The setters are public and static, so a
 * component can also set a single field without building this object. Whether the renderer or the
 * managers are shared between screens depends on how each Provider is bound, not on this class.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.services.renderrealistic.RenderCycles;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SnapshotRender_MembersInjector implements MembersInjector<SnapshotRender> {
  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<RenderCycles> rendererProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  /**
   * Only stores the providers. A dependency that is costly or not yet ready is not touched until
   * injectMembers runs.
   */
  public SnapshotRender_MembersInjector(Provider<DialogLauncher> dialogLauncherProvider,
      Provider<RenderCycles> rendererProvider,
      Provider<Formatter> formatterProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuManager> menuManagerProvider) {
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.rendererProvider = rendererProvider;
    this.formatterProvider = formatterProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
  }

  /**
   * Passes the providers to the constructor unchanged and in the same order. Every parameter has a
   * different type, so swapping two arguments fails to compile instead of injecting the wrong
   * object.
   */
  public static MembersInjector<SnapshotRender> create(Provider<DialogLauncher> dialogLauncherProvider,
      Provider<RenderCycles> rendererProvider,
      Provider<Formatter> formatterProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuManager> menuManagerProvider) {
    return new SnapshotRender_MembersInjector(dialogLauncherProvider, rendererProvider, formatterProvider, logRecordManagerProvider, snapshotManagerProvider, menuManagerProvider);
  }

  @Override
  public void injectMembers(SnapshotRender instance) {
    // Fields are set in declaration order. If a Provider throws, the fields after it stay unset,
    // so the screen is fully usable only once this call has returned.
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectRenderer(instance, rendererProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
  }

  /**
   * The annotation string names the field this setter writes. It must follow the field if the
   * field in SnapshotRender is renamed or moved.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.dialogLauncher")
  public static void injectDialogLauncher(SnapshotRender instance, DialogLauncher dialogLauncher) {
    // The field is assigned directly, so it must stay visible to this package. The same holds for
    // the five setters below, and each call overwrites any value set earlier.
    instance.dialogLauncher = dialogLauncher;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.renderer")
  public static void injectRenderer(SnapshotRender instance, RenderCycles renderer) {
    instance.renderer = renderer;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.formatter")
  public static void injectFormatter(SnapshotRender instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.logRecordManager")
  public static void injectLogRecordManager(SnapshotRender instance, LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.snapshotManager")
  public static void injectSnapshotManager(SnapshotRender instance, SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.snapshots.SnapshotRender.menuManager")
  public static void injectMenuManager(SnapshotRender instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }
}
