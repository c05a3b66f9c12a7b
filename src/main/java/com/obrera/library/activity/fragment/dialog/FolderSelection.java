/*
 * Lists the logged-in user's folders of one type and moves one item into the folder the user
 * picks. createContentView builds the FolderSelectionAdapter, shows the empty text when there are
 * no folders, and wires the Move button to onMoveClick. onMoveClick reads the item's id and class
 * name from the arguments and takes one of three paths. A project gets the new folder id and is
 * saved. A local snapshot is loaded and moved. Any other item is searched by id in the user's
 * snapshot list. The project, snapshot and user managers are Lazy, so each is obtained only when
 * first used.
 */
package com.obrera.library.activity.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.folderselection.FolderSelectionAdapter;

import java.util.List;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * Moves a project or a snapshot (Key.id, Key.className) into one of the user's folders of the
 * Key.folderType type.
 */
public class FolderSelection extends Dialog<Boolean> {

    @Inject
    protected FolderManager folderManager;
    @Inject
    protected Lazy<ProjectManager> projectManager;
    @Inject
    protected Lazy<SnapshotManager> snapshotManager;
    @Inject
    protected Lazy<UserManager> userManager;
    @Inject
    protected Formatter formatter;

    /**
     * Assigned in createContentView. onMoveClick reads the selection from it, so the content view
     * must be built before Move is handled.
     */
    private FolderSelectionAdapter adapter = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    private void moveSnapshot(User user, SnapshotItem snapshot, Folder folder) {
        // A null snapshot, such as a local snapshot that failed to load, is skipped without a
        // result or an event.
        if (snapshot == null) return;
        // The folder-list event fires only after the move completes; errors go to
        // RxSubscriberSafe.
        snapshotManager.get().move(user, snapshot, folder).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                Events.listFolderChanged.post();
            }
        });
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        final BundleParser arguments = new BundleParser(getArguments());
        final User user = userManager.get().getLoggedIn();
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_folder_selection, container, false);
        // The folder type defaults to Folder.TYPE_PROJECTS, the same default that FolderEdit uses
        // for new folders.
        adapter = new FolderSelectionAdapter(folderManager.getList(user, arguments.get(Key.folderType, Folder.TYPE_PROJECTS)), formatter);
        final ListView list = view.findViewById(R.id.list);
        list.setAdapter(adapter);
        final TextView empty = view.findViewById(R.id.empty);
        // The empty text is shown only when the adapter holds zero folders.
        empty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        setTitle(R.string.move_to_folder, R.drawable.icon_moveto, 0xFF616161);
        setButton(ButtonId.Save, R.string.move, v -> onMoveClick());
        return view;
    }

    private void onMoveClick() {
        final Folder folder = adapter.getSelected();
        // Pressing Move with nothing selected does nothing and sends no result.
        if (folder == null) {
            return;
        }
        final BundleParser arguments = new BundleParser(getArguments());
        // If Key.id is missing, the id defaults to 0.
        final long id = arguments.get(Key.id, 0L);
        final User user = userManager.get().getLoggedIn();
        // A missing class name counts as a project, so only arguments that name another class
        // reach the snapshot branches.
        if (Project.class.getName().equals(arguments.getString(Key.className, Project.class.getName()))) {
            final Project project = projectManager.get().getInstant(user, id);
            if (project != null) {
                project.folderId = folder.getId();
                // The save is not awaited. The statistics event is logged right after the save
                // starts. projectsChanged is posted even when no project with this id was found.
                projectManager.get().save(user, project).subscribe(new RxSubscriberSafe<>());
                StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.to_folder, StatisticsEvent.Factory.FormState.success);
            }
            Events.projectsChanged.post();
        } else if (SnapshotLocal.class.getName().equals(arguments.getString(Key.className, null))) {
            moveSnapshot(user, SnapshotLocal.load(SnapshotLocal.class, id), folder);
        } else {
            // Every other class name fetches the full snapshot list and moves each snapshot whose
            // id equals the argument. getId is null-checked first, because comparing a null Long
            // with the long id would unbox it and throw.
            snapshotManager.get().getList(user, null).subscribe(new RxSubscriberSafe<List<SnapshotItem>>() {
                @Override
                public void onNext(List<SnapshotItem> snapshots) {
                    for (final SnapshotItem snapshot : snapshots) {
                        if (snapshot.getId() != null && snapshot.getId() == id) {
                            moveSnapshot(user, snapshot, folder);
                        }
                    }
                }
            });
        }
        // true is sent as soon as the move has been started, whether or not the asynchronous save
        // or move has finished and whether or not any item matched.
        sendResultOnce(true);
    }
}
