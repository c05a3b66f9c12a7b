/*
 * A list row for one Folder. A tap opens the screen class given at construction, with the folder
 * id in its arguments. A menu button pops up rename and remove actions. Dependencies are injected
 * into the fields from the application component in the constructor, before any listener can run.
 * The folder arrives later through setItem; until then a tap opens nothing and a menu choice
 * returns false.
 */
package com.obrera.library.widget.listitem;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderEdit;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.Application;
import com.obrera.library.model.Folder;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.drawable.DrawableUtils;

import javax.inject.Inject;

/**
 * A folder in a list: opens the list screen on the folder; its menu renames or deletes it.
 */
public class ListItemFolderView extends FrameLayout {

    @Inject
    protected FolderManager folderManager;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected MenuManager menuManager;
    @Inject
    protected StatisticsManager statisticsManager;

    private final Class<? extends FragmentController> listClass;
    private final TextView viewTitle;
    private Folder folder = null;

    public ListItemFolderView(Context context, Class<? extends FragmentController> listClass) {
        super(context);
        // Injection comes first, so the managers are set before the listeners below can use them.
        Application.getComponent().inject(this);
        this.listClass = listClass;
        inflate(context, R.layout.view_list_item_folder, this);
        viewTitle = findViewById(R.id.title);
        ((ImageView) findViewById(R.id.icon_menu)).setImageDrawable(DrawableUtils.INSTANCE.vector(context, R.drawable.icon_menu, 0xFF767676));
        findViewById(R.id.button_menu).setOnClickListener(v -> showMenu());
        // A tap anywhere on the row except the menu button opens the folder.
        setOnClickListener(v -> open());
    }

    public void setItem(Folder folder) {
        this.folder = folder;
        viewTitle.setText(folder.title);
    }

    private void open() {
        if (folder == null) return;
        // Passes the folder id under Key.folder and sets the menu manager's active event as the
        // request's previous event.
        new ContentRequestBuilder(listClass, new BundleBuilder().set(Key.folder, folder.getId()).build())
                .setPrevious(menuManager.getActiveEvent())
                .request();
    }

    private void showMenu() {
        // Anchored to the icon, not the button; each choice goes to onMenuItemClicked by its item
        // id.
        final PopupMenuTinted popup = new PopupMenuTinted(getContext(), findViewById(R.id.icon_menu), R.menu.folder, R.color.popupmenu_icon, item -> onMenuItemClicked(item.getItemId()));
        popup.setIcon(getContext(), R.id.action_rename, R.drawable.icon_rename);
        popup.setIcon(getContext(), R.id.action_remove, R.drawable.icon_trash);
        popup.show();
    }

    private boolean onMenuItemClicked(int id) {
        // Copies the field into a local, so the delete callback still removes the folder whose
        // menu was opened even if setItem later gives this view another folder.
        final Folder folder = this.folder;
        if (folder == null) return false;
        if (id == R.id.action_rename) {
            // Rename opens the FolderEdit dialog with the folder id under Key.id.
            dialogLauncher.create(FolderEdit.class).setArguments(new BundleBuilder().set(Key.id, folder.getId())).launch();
            return true;
        } else if (id == R.id.action_remove) {
            ConfirmDeleteMessage.show(dialogLauncher, folder.title, confirmed -> {
                // confirmed is a Boolean object; null and false both leave the folder in place.
                if (confirmed != null && confirmed) {
                    // Deletes the folder for the logged-in user, then posts the folder-list and
                    // project change events.
                    folderManager.delete(Application.getComponent().getUserManager().getLoggedIn(), folder);
                    Events.listFolderChanged.post();
                    Events.projectsChanged.post();
                }
            });
            // Returns true once the dialog is shown, before the user answers.
            return true;
        }
        // Any other id returns false, leaving the click unhandled.
        return false;
    }
}
