/*
 * Supplies HelperHandleActionView instances to Dagger by pulling the importer and the gallery
 * record manager from their providers on each get() call and passing them to the constructor;
 * newInstance() does the same from ready values.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.GalleryRecordManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperHandleActionView_Factory implements Factory<HelperHandleActionView> {
  private final Provider<HelperProjectImport> helperProjectImportProvider;

  private final Provider<GalleryRecordManager> galleryRecordManagerProvider;

  public HelperHandleActionView_Factory(Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider) {
    this.helperProjectImportProvider = helperProjectImportProvider;
    this.galleryRecordManagerProvider = galleryRecordManagerProvider;
  }

  @Override
  public HelperHandleActionView get() {
    return newInstance(helperProjectImportProvider.get(), galleryRecordManagerProvider.get());
  }

  /**
   * create() only stores the two providers; no dependency is requested until get() is called.
   */
  public static HelperHandleActionView_Factory create(Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<GalleryRecordManager> galleryRecordManagerProvider) {
    return new HelperHandleActionView_Factory(helperProjectImportProvider, galleryRecordManagerProvider);
  }

  /**
   * Arguments go to the constructor in the same order: importer first, then the gallery record
   * manager.
   */
  public static HelperHandleActionView newInstance(HelperProjectImport helperProjectImport, GalleryRecordManager galleryRecordManager) {
    return new HelperHandleActionView(helperProjectImport, galleryRecordManager);
  }
}
