/*
 * Dagger members injector for Project3D: injectMembers takes one Editor3DController from its
 * provider and stores it in the screen's protected controller field through the static
 * injectController, which can also be called alone. The write has no null check, and it relies on
 * the injector sitting in Project3D's package.
 */
package com.obrera.library.activity.fragment.projects;

import com.obrera.library.widget.editor.editor3d.Editor3DController;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Project3D_MembersInjector implements MembersInjector<Project3D> {
  private final Provider<Editor3DController> controllerProvider;

  public Project3D_MembersInjector(Provider<Editor3DController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<Project3D> create(Provider<Editor3DController> controllerProvider) {
    return new Project3D_MembersInjector(controllerProvider);
  }

  @Override
  public void injectMembers(Project3D instance) {
    injectController(instance, controllerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project3D.controller")
  public static void injectController(Project3D instance, Editor3DController controller) {
    instance.controller = controller;
  }
}
