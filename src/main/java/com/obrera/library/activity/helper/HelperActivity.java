package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import javax.inject.Inject;

/**
 * Activity-wide duties of a running content helper: the managed data files are checked when the
 * activity comes up and their download goes on (when online) whenever it is in front.
 */
public class HelperActivity {

    private final ManagedFileManager managedFileManager;

    @Inject
    public HelperActivity(ManagedFileManager managedFileManager) {
        this.managedFileManager = managedFileManager;
    }

    public void onCreate() {
        managedFileManager.validate();
    }

    public void onResume() {
        managedFileManager.startDownload(true);
    }
}
