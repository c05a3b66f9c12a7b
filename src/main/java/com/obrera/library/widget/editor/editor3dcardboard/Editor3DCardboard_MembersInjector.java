/*
 * Sets the twelve injected fields of an Editor3DCardboard. It is built with one provider per
 * field, either through create or through the constructor, and keeps them. injectMembers then
 * calls each provider and passes the result to a static setter that writes the matching field. The
 * single exception is the render view factory, which is handed over as the provider itself. The
 * static setters can also be called on their own with any value.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.widget.editor.editor3d.model.asset.loader.AssetManager3DModelLoader;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets each injected field of an Editor3DCardboard from its provider. The render view factory
 * field receives the provider itself, so each get() on it builds a new factory.
 */
public final class Editor3DCardboard_MembersInjector implements MembersInjector<Editor3DCardboard> {
  /**
   * There is one provider per injected field, held for the whole life of this injector and read
   * again on every injectMembers call.
   */
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<Application> applicationAndroidProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<GlobalSettingsManager> globalSettingsManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  /**
   * This provider is never called here; injectMembers passes it on unchanged, and the
   * Editor3DCardboard calls it later.
   */
  private final Provider<GvrRenderViewFactoryCardboard> glSurfaceViewFactoryCardboardProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<TextureManager> textureManagerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<AssetManager3DModelLoader> modelLoaderProvider;

  public Editor3DCardboard_MembersInjector(Provider<ProjectManager> projectManagerProvider,
      Provider<Application> applicationAndroidProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<GvrRenderViewFactoryCardboard> glSurfaceViewFactoryCardboardProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    // The providers are stored under the same names and in the same order as the parameters;
    // nothing is resolved at construction.
    this.projectManagerProvider = projectManagerProvider;
    this.applicationAndroidProvider = applicationAndroidProvider;
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.globalSettingsManagerProvider = globalSettingsManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
    this.glSurfaceViewFactoryCardboardProvider = glSurfaceViewFactoryCardboardProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.textureManagerProvider = textureManagerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.modelLoaderProvider = modelLoaderProvider;
  }

  /**
   * A static factory with the same twelve parameters as the constructor; it only forwards them.
   */
  public static MembersInjector<Editor3DCardboard> create(Provider<ProjectManager> projectManagerProvider,
      Provider<Application> applicationAndroidProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider,
      Provider<GvrRenderViewFactoryCardboard> glSurfaceViewFactoryCardboardProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<TextureManager> textureManagerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<AssetManager3DModelLoader> modelLoaderProvider) {
    return new Editor3DCardboard_MembersInjector(projectManagerProvider, applicationAndroidProvider, userManagerProvider, configurationProvider, globalSettingsManagerProvider, logRecordManagerProvider, glSurfaceViewFactoryCardboardProvider, helperProjectPersistenceProvider, messageManagerProvider, textureManagerProvider, imageManagerProvider, modelLoaderProvider);
  }

  @Override
  public void injectMembers(Editor3DCardboard instance) {
    // Fields are filled one at a time in this order, and each get() runs during injection. If a
    // provider throws, the exception stops the call and the fields after it keep their previous
    // value, null in a new instance.
    injectProjectManager(instance, projectManagerProvider.get());
    injectApplicationAndroid(instance, applicationAndroidProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
    // Passing the provider defers building any factory until Editor3DCardboard.createView calls
    // get(), so each view created gets its own factory.
    injectGlSurfaceViewFactoryCardboardProvider(instance, glSurfaceViewFactoryCardboardProvider);
    injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectTextureManager(instance, textureManagerProvider.get());
    injectImageManager(instance, imageManagerProvider.get());
    injectModelLoader(instance, modelLoaderProvider.get());
  }

  /**
   * Each static setter writes its field directly. This works because the target fields carry no
   * access modifier and this class is in the same package; the annotation names the field being
   * written.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.projectManager")
  public static void injectProjectManager(Editor3DCardboard instance, ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  /**
   * Stores the given Application in applicationAndroid; it is a plain assignment, so a null
   * argument leaves the field null.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.applicationAndroid")
  public static void injectApplicationAndroid(Editor3DCardboard instance, Application applicationAndroid) {
    instance.applicationAndroid = applicationAndroid;
  }

  /**
   * Sets userManager; like every setter here, it does no checks and returns nothing.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.userManager")
  public static void injectUserManager(Editor3DCardboard instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  /**
   * Sets configuration with the value given, replacing any earlier one.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.configuration")
  public static void injectConfiguration(Editor3DCardboard instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  /**
   * Sets globalSettingsManager, which Editor3DCardboard passes to its Scene3D in create.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.globalSettingsManager")
  public static void injectGlobalSettingsManager(Editor3DCardboard instance, GlobalSettingsManager globalSettingsManager) {
    instance.globalSettingsManager = globalSettingsManager;
  }

  /**
   * Sets logRecordManager, also handed to the Scene3D in create.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.logRecordManager")
  public static void injectLogRecordManager(Editor3DCardboard instance, LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }

  /**
   * The only setter whose argument is a Provider rather than a resolved value.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.glSurfaceViewFactoryCardboardProvider")
  public static void injectGlSurfaceViewFactoryCardboardProvider(Editor3DCardboard instance, Provider<GvrRenderViewFactoryCardboard> glSurfaceViewFactoryCardboardProvider) {
    instance.glSurfaceViewFactoryCardboardProvider = glSurfaceViewFactoryCardboardProvider;
  }

  /**
   * Sets helperProjectPersistence, which create uses to load the project from the stored
   * arguments.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.helperProjectPersistence")
  public static void injectHelperProjectPersistence(Editor3DCardboard instance, HelperProjectPersistence helperProjectPersistence) {
    instance.helperProjectPersistence = helperProjectPersistence;
  }

  /**
   * Sets messageManager, which receives asset and project load errors once the view runs.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.messageManager")
  public static void injectMessageManager(Editor3DCardboard instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  /**
   * Sets textureManager, passed to the AssetManager3D built in create.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.textureManager")
  public static void injectTextureManager(Editor3DCardboard instance, TextureManager textureManager) {
    instance.textureManager = textureManager;
  }

  /**
   * Sets imageManager with the value given.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.imageManager")
  public static void injectImageManager(Editor3DCardboard instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  /**
   * Sets modelLoader, the last field filled by injectMembers and passed to the AssetManager3D in
   * create.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard.modelLoader")
  public static void injectModelLoader(Editor3DCardboard instance, AssetManager3DModelLoader modelLoader) {
    instance.modelLoader = modelLoader;
  }
}
