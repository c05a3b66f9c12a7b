/*
 * Creates or renames a folder of the logged-in user through FolderManager. TitleEdit looks the
 * folder up with getModel and passes it to save together with the entered title. save either
 * creates a folder of the type given in the arguments, or writes the new title onto the existing
 * folder and saves it. It then posts listFolderChanged and sends true once.
 */
package com.obrera.library.activity.fragment.dialog;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleParser;

import javax.inject.Inject;

/**
 * Names a new folder (of the Key.folderType type) or renames the folder Key.id.
 */
public class FolderEdit extends TitleEdit<Folder, Boolean> {

    @Inject
    protected FolderManager folderManager;
    @Inject
    protected UserManager userManager;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        // Both managers are used by getModel and save, so injection has to happen before either
        // runs.
        component.inject(this);
    }

    @Override
    protected Folder getModel(long id) {
        return folderManager.getById(userManager.getLoggedIn(), id);
    }

    @Override
    protected void save(Folder model, String title) {
        if (model == null) {
            // If Key.folderType is missing from the arguments, the new folder gets
            // Folder.TYPE_PROJECTS.
            folderManager.create(userManager.getLoggedIn(), title, new BundleParser(getArguments()).get(Key.folderType, Folder.TYPE_PROJECTS));
        } else {
            model.title = title;
            folderManager.save(userManager.getLoggedIn(), model);
        }
        // The event is posted for both a create and a rename, before the result goes out.
        Events.listFolderChanged.post();
        sendResultOnce(true);
    }

    @Override
    protected String getTitle(Folder model) {
        return getString(model == null ? R.string.folder_new : R.string.folder_rename);
    }

    @Override
    protected String getModelTitle(Folder model) {
        return model.title;
    }
}
