/*
 * Supplies RenderCycles instances for dependency injection from five providers, one per
 * constructor argument, in the constructor's order: scene converter, then the project, user,
 * snapshot and texture managers.
 */
package com.obrera.library.services.renderrealistic;

import com.obrera.library.model.converter.xml.cycles.ToCyclesProject;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RenderCycles_Factory implements Factory<RenderCycles> {
  /**
   * The providers are kept rather than their values, so each get reads them anew.
   */
  private final Provider<ToCyclesProject> toCyclesProjectProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  public RenderCycles_Factory(Provider<ToCyclesProject> toCyclesProjectProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<TextureManager> textureManagerProvider) {
    // Stored as given; no provider is called during construction.
    this.toCyclesProjectProvider = toCyclesProjectProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
  }

  @Override
  public RenderCycles get() {
    // Every call builds a new RenderCycles; whether a provider hands back a shared manager depends
    // on that provider's own binding.
    return newInstance(toCyclesProjectProvider.get(), projectManagerProvider.get(), userManagerProvider.get(), snapshotManagerProvider.get(), textureManagerProvider.get());
  }

  public static RenderCycles_Factory create(Provider<ToCyclesProject> toCyclesProjectProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<TextureManager> textureManagerProvider) {
    // Static entry point that only wraps the providers; nothing is resolved until get.
    return new RenderCycles_Factory(toCyclesProjectProvider, projectManagerProvider, userManagerProvider, snapshotManagerProvider, textureManagerProvider);
  }

  /**
   * Builds directly from ready values, with the arguments in the same order as the constructor.
   */
  public static RenderCycles newInstance(ToCyclesProject toCyclesProject, ProjectManager projectManager, UserManager userManager, SnapshotManager snapshotManager, TextureManager textureManager) {
    return new RenderCycles(toCyclesProject, projectManager, userManager, snapshotManager, textureManager);
  }
}
