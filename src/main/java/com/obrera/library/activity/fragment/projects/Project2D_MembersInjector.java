/*
 * Dagger members injector that fills the three @Inject fields of Project2D: the editor helper, the
 * drag helper and the built-in data manager. injectMembers asks each provider for one value and
 * passes it to the matching static setter, in field order. The static setters can also be called
 * on their own. No value is checked, so a null from a provider is stored as is.
 */
package com.obrera.library.activity.fragment.projects;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Project2D_MembersInjector implements MembersInjector<Project2D> {
  private final Provider<HelperEditor> helperProvider;

  private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public Project2D_MembersInjector(Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.helperProvider = helperProvider;
    this.helperEditorDragItemProvider = helperEditorDragItemProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  public static MembersInjector<Project2D> create(Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new Project2D_MembersInjector(helperProvider, helperEditorDragItemProvider, builtInDataManagerProvider);
  }

  @Override
  public void injectMembers(Project2D instance) {
    // Each call draws a new get() from every provider; whether that yields a new object depends on
    // how the provider is bound.
    injectHelper(instance, helperProvider.get());
    injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
  }

  /**
   * The annotation names the field this setter writes. The direct write compiles because the
   * injector shares Project2D's package and the field is protected.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project2D.helper")
  public static void injectHelper(Project2D instance, HelperEditor helper) {
    instance.helper = helper;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project2D.helperEditorDragItem")
  public static void injectHelperEditorDragItem(Project2D instance, HelperEditorDragItem helperEditorDragItem) {
    instance.helperEditorDragItem = helperEditorDragItem;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project2D.builtInDataManager")
  public static void injectBuiltInDataManager(Project2D instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }
}
