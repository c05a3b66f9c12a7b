/*
 * An abstract list fragment. Subclasses supply the folder type, the adapter and the item loading.
 * reload starts two independent loads: folders are read on a background thread through
 * RxUtils.background and passed to the adapter's setFolders, and items come from loadItems and go
 * to setItems. reload runs once in onActivityCreated and again on each project, folder or user
 * change event. It does nothing while list is null, which is the case before onCreateView and
 * after onDestroyView. The open folder comes from Key.folder in the arguments, where 0 or a
 * missing key means the top level.
 */
package com.obrera.library.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderEdit;
import com.obrera.library.model.Folder;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.GridRecyclerView;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;

/**
 * A screen listing the user's folders (of one folder type) and items in a grid. Opened with
 * Key.folder, it lists that folder's items only. Changes to the list (sync, edits) reload it.
 */
public abstract class FragmentControllerList extends FragmentController {

    @Inject
    protected FolderManager folderManager;
    /**
     * Injected here, but not used by any of this class's methods.
     */
    @Inject
    protected SynchronizationManager synchronizationManager;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected UserManager userManager;

    /**
     * Set only between onCreateView and onDestroyView. Every asynchronous callback checks it
     * before touching the view.
     */
    protected GridRecyclerView list = null;

    /**
     * Folder.TYPE_PROJECTS or Folder.TYPE_SNAPSHOTS.
     */
    protected abstract int getFolderType();

    protected abstract FragmentControllerListAdapter<?, Folder> createAdapter(GridRecyclerView list);

    /**
     * The items of the folder (all for null), delivered on the main thread to setItems.
     */
    protected abstract Observable<? extends List<?>> loadItems(@Nullable Long folderId);

    protected abstract void setItems(List<?> items);

    @Nullable
    protected Long getFolderId() {
        // A missing key defaults to 0, so both cases map to null, meaning the top level. A folder
        // with id 0 cannot be opened this way.
        final long id = new BundleParser(getArguments()).get(Key.folder, 0L);
        return id == 0L ? null : id;
    }

    @Nullable
    protected Folder getFolder() {
        final Long id = getFolderId();
        // Null at the top level. Otherwise the folder is looked up for the logged-in user.
        return id == null ? null : folderManager.getById(userManager.getLoggedIn(), id);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_list, container, false);
        list = view.findViewById(R.id.list);
        // The same arguments are read again by restoreScrollPosition in onActivityCreated.
        list.setContentBundle(getArguments());
        list.setAdapter(createAdapter(list));
        // When the RecyclerView recycles a holder whose item view implements Recyclable, that
        // view's recycle is called.
        list.setRecyclerListener(holder -> {
            if (holder.itemView instanceof com.obrera.library.widget.Recyclable) {
                ((com.obrera.library.widget.Recyclable) holder.itemView).recycle();
            }
        });
        return view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These observers are registered in onCreate, before any view exists. The null check in
        // reload covers events that arrive while there is no view.
        Events.projectsChanged.observe(this, v -> reload());
        Events.listFolderChanged.observe(this, v -> reload());
        Events.userChanged.observe(this, v -> reload());
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has set list, so the null check in reload
        // passes.
        reload();
        list.restoreScrollPosition(getArguments());
    }

    /**
     * Folders are listed only at the top level (no folder open).
     */
    public void reload() {
        if (list == null) {
            return;
        }
        // The folder id is read on the calling thread before the background work starts. For
        // example, Key.folder = 5 gives folderId 5: an empty folder list is sent, and loadItems(5)
        // runs.
        final Long folderId = getFolderId();
        RxUtils.background((Subscriber<? super List<Folder>> subscriber) -> {
            // Folders are listed only at the top level. Inside a folder, an empty list is sent so
            // that the adapter clears any folder entries.
            subscriber.onNext(folderId == null
                    ? folderManager.getList(userManager.getLoggedIn(), getFolderType())
                    : Collections.<Folder>emptyList());
            subscriber.onCompleted();
        }).subscribe(new RxSubscriberSafe<List<Folder>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(List<Folder> folders) {
                // The view may be gone by the time the result arrives. The cast is unchecked
                // because getAdapter loses the adapter's type.
                if (list != null && list.getAdapter() != null) {
                    ((FragmentControllerListAdapter<?, Folder>) list.getAdapter()).setFolders(folders);
                }
            }
        });
        // The two loads do not wait for each other, so folders and items can arrive in either
        // order.
        loadItems(folderId).subscribe(new RxSubscriberSafe<List<?>>() {
            @Override
            public void onNext(List<?> items) {
                if (list != null) {
                    setItems(items);
                }
            }
        });
    }

    protected void createFolder() {
        // The new folder is given this screen's folder type through the dialog's arguments.
        dialogLauncher.create(FolderEdit.class)
                .setArguments(new BundleBuilder().set(Key.folderType, getFolderType()))
                .launch();
    }

    @Override
    protected void onDestroyView() {
        // Cleared before super, so callbacks that arrive late find null and do nothing.
        list = null;
        super.onDestroyView();
    }
}
