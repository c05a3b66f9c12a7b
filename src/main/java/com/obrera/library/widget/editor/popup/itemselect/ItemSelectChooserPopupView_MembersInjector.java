package com.obrera.library.widget.editor.popup.itemselect;

import com.obrera.library.model.manager.ItemManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets each injected field of a ItemSelectChooserPopupView from its provider. The fields are written directly, so
 * they must stay visible to this package and keep the names given in the signature annotations.
 */
public final class ItemSelectChooserPopupView_MembersInjector implements MembersInjector<ItemSelectChooserPopupView> {
  private final Provider<ItemManager> managerProvider;

  public ItemSelectChooserPopupView_MembersInjector(Provider<ItemManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ItemSelectChooserPopupView> create(Provider<ItemManager> managerProvider) {
    return new ItemSelectChooserPopupView_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ItemSelectChooserPopupView instance) {
    injectManager(instance, managerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView.manager")
  public static void injectManager(ItemSelectChooserPopupView instance, ItemManager manager) {
    instance.manager = manager;
  }
}
