/*
 * Fills the injected factoryApplication field of an Editor3DController after the controller has
 * been constructed. create wraps the application provider, and injectMembers hands it to the
 * static injectFactoryApplication, which writes the package-visible field directly. Until this
 * runs the field is null, so a call to createApplication would throw a NullPointerException.
 */
package com.obrera.library.widget.editor.editor3d;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets the application provider of an Editor3DController. The provider itself is stored, so each
 * get() on it builds a new Editor3DApplication.
 */
public final class Editor3DController_MembersInjector implements MembersInjector<Editor3DController> {
  private final Provider<Editor3DApplication> factoryApplicationProvider;

  public Editor3DController_MembersInjector(
      Provider<Editor3DApplication> factoryApplicationProvider) {
    this.factoryApplicationProvider = factoryApplicationProvider;
  }

  public static MembersInjector<Editor3DController> create(
      Provider<Editor3DApplication> factoryApplicationProvider) {
    return new Editor3DController_MembersInjector(factoryApplicationProvider);
  }

  @Override
  public void injectMembers(Editor3DController instance) {
    injectFactoryApplication(instance, factoryApplicationProvider);
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.editor3d.Editor3DController.factoryApplication")
  public static void injectFactoryApplication(Editor3DController instance,
      Provider<Editor3DApplication> factoryApplication) {
    // The same provider object is assigned to every controller this injector fills.
    instance.factoryApplication = factoryApplication;
  }
}
