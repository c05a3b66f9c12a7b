/*
 * Lists the signed-in user's projects in the open folder, as a FragmentControllerList given a
 * project adapter. Items load through RxUtils.background from ProjectManager and reach the adapter
 * through setItems. The floating button opens a popup menu whose entries create a project, start
 * an import or create a folder, and the new-project tile in the list also creates a project. A
 * flag makes overlapping create requests start only one creation. The new project opens with a
 * request that rebuilds this list as its previous screen.
 */
package com.obrera.library.activity.fragment.projects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.FragmentControllerList;
import com.obrera.library.activity.fragment.FragmentControllerListAdapter;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.activity.helper.ui.HasUiState;
import com.obrera.library.activity.helper.ui.UiState;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Folder;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.fab.helper.HelperFab;
import com.obrera.library.widget.listitem.ListItemFolderView;
import com.obrera.library.widget.listitem.ListItemProjectView;
import com.obrera.library.widget.popupview.PopupViewMenu;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import javax.inject.Inject;

/**
 * The user's projects and project folders. The "+" button (and the new-project tile) creates a
 * project and opens it in the 2D editor; the button also imports a project file and adds a folder.
 * Each project row offers open, rename, move, duplicate, share and delete.
 */
public class Projects extends FragmentControllerList implements HasUiState {

    @Inject
    protected ProjectManager projectManager;
    @Inject
    protected Formatter formatter;
    @Inject
    protected UserManager userManager;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected HelperProjectImport helperProjectImport;
    @Inject
    protected HelperHandleActionView helperHandleActionView;
    @Inject
    protected UnlockedItemNotification unlockedItemNotification;
    @Inject
    protected AdsManager adsManager;
    @Inject
    protected MessageManager messageManager;

    /**
     * Set by createAdapter. setItems relies on it, so the adapter has to exist before any items
     * arrive.
     */
    private ProjectsAdapter adapter = null;
    /**
     * Created in onCreateView and nulled in onDestroyView, which is why every use checks it first.
     */
    private HelperFab helperFab = null;
    /**
     * True from the start of createProject until the creation completes or fails; calls made
     * meanwhile return at once.
     */
    private boolean creating = false;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    public UiState getUiState(android.content.Context context) {
        final UiState state = new UiState(context);
        final Folder folder = getFolder();
        // At the root there is no folder, so the title falls back to the my-projects string.
        state.title = folder == null ? context.getString(R.string.my_projects) : folder.title;
        return state;
    }

    @Override
    protected int getFolderType() {
        return Folder.TYPE_PROJECTS;
    }

    @Override
    protected FragmentControllerListAdapter<?, Folder> createAdapter(GridRecyclerView list) {
        return adapter = new ProjectsAdapter(list);
    }

    @Override
    protected Observable<? extends List<?>> loadItems(@Nullable Long folderId) {
        // Reads the list once for the signed-in user and folder, emits it as one item and
        // completes; a null folderId is passed as is.
        return RxUtils.background((Subscriber<? super List<Project>> subscriber) -> {
            subscriber.onNext(projectManager.getList(userManager.getLoggedIn(), folderId));
            subscriber.onCompleted();
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void setItems(List<?> items) {
        // The cast holds because loadItems in this class emits only List<Project>.
        adapter.setItems((List<Project>) items);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = super.onCreateView(inflater, container, state);
        // Built from the projects_add menu resource, with taps sent to onAddMenuItemClick.
        final PopupViewMenu menu = new PopupViewMenu(getActivity(), R.menu.projects_add, this::onAddMenuItemClick);
        final FrameLayout popupContainer = view.findViewById(R.id.popup_container);
        final FloatingActionButton fab = view.findViewById(R.id.fab);
        helperFab = new HelperFab(popupContainer, fab, view.findViewById(R.id.fab_preloader), false, menu);
        fab.setOnClickListener(v -> helperFab.open(false));
        return view;
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records a projects-view event with the folder id as text, or null at the root.
        StatisticsEventProjects.INSTANCE.projects(getFolderId() == null ? null : String.valueOf(getFolderId()), null);
    }

    @Override
    public boolean onBackPressed() {
        // An open popup consumes Back and closes. Otherwise false lets Back carry on.
        if (helperFab != null && helperFab.isOpen()) {
            helperFab.close(null);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroyView() {
        if (helperFab != null) {
            // Subscribing starts the dispose observable, and the field is cleared before the base
            // class tears down its view.
            helperFab.dispose(true).subscribe(new RxSubscriberSafe<>());
            helperFab = null;
        }
        super.onDestroyView();
    }

    private boolean onAddMenuItemClick(MenuItem item) {
        // The popup closes for every item, including ones that are not handled.
        if (helperFab != null) {
            helperFab.close(null);
        }
        final int id = item.getItemId();
        if (id == R.id.action_new_project) {
            createProject(StatisticsEventProjects.ProjectCreateSource.projects_new_project_fab);
        } else if (id == R.id.action_import_project) {
            helperProjectImport.choose(getActivity());
        } else if (id == R.id.action_new_folder) {
            createFolder();
        } else {
            // Ids other than the three handled ones report false; handled ids report true.
            return false;
        }
        return true;
    }

    /**
     * Creates an empty project in the open folder and opens it in the 2D editor; Back returns
     * here.
     */
    public void createProject(StatisticsEventProjects.ProjectCreateSource source) {
        // A call made while a creation is running is dropped, and its statistics event is dropped
        // with it.
        if (creating) {
            return;
        }
        creating = true;
        StatisticsEventProjects.INSTANCE.projectCreate(source);
        // The bundle is captured before the asynchronous creation starts. With no list yet, the
        // fragment's own arguments are used instead.
        final Bundle arguments = list == null ? getArguments() : list.getContentBundleWithScrollPosition();
        projectManager.createNew(userManager.getLoggedIn(), getFolderId(), true).subscribe(new RxSubscriberSafe<Project>() {
            @Override
            public void onNext(Project project) {
                StatisticsEventProjects.INSTANCE.projectCreated(StatisticsEventProjects.ProjectCreatedMethod.from_scratch);
                // Opens the new project with open data for the statistics. Its previous request is
                // built from the bundle captured above.
                new ContentRequestBuilder(project, false, null, true)
                        .setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.projects, true)
                        .setPrevious(new ContentRequestBuilder(Projects.class, arguments))
                        .request();
            }

            @Override
            public void onCompleted() {
                // The flag resets on completion, not in onNext, so taps between the open and the
                // completion are still ignored.
                creating = false;
            }

            @Override
            public void onErrorSafe(Throwable e) {
                // An error also resets the flag so that a later tap can retry, and the error is
                // queued to the message manager.
                creating = false;
                messageManager.queue(e);
            }
        });
    }

    /**
     * Adapter for project rows and folder rows, with the new-item view turned on.
     */
    private class ProjectsAdapter extends FragmentControllerListAdapter<Project, Folder> {

        ProjectsAdapter(GridRecyclerView list) {
            super(list.getLayoutManager());
            // Turns on the new-item view type, which createViewUi builds as the tile that starts
            // createProject.
            setEnabledViewNew(true);
        }

        @Override
        protected void bindFolder(View view, Folder folder) {
            ((ListItemFolderView) view).setItem(folder);
        }

        @Override
        protected void bindViewItem(View view, Project project) {
            ((ListItemProjectView) view).setItem(project, canMoveToFolder());
        }

        @Override
        protected View createViewUi(ViewGroup parent, int viewType) {
            // Only the new-item tile is built here; every other UI view type falls back to the
            // base adapter.
            if (viewType == VIEW_TYPE_UI_ITEM_NEW) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_new, parent, false);
                // Logs a different source from the popup entry but goes through the same guarded
                // createProject.
                view.setOnClickListener(v -> createProject(StatisticsEventProjects.ProjectCreateSource.projects_new_project));
                return view;
            }
            return super.createViewUi(parent, viewType);
        }

        @Override
        protected View createViewFolder(ViewGroup parent) {
            // Folder views are given this screen's class, Projects.
            return new ListItemFolderView(parent.getContext(), Projects.class);
        }

        @Override
        protected View createViewItem(ViewGroup parent) {
            // Each row gets the shared managers and launcher, plus whether a folder is open, as
            // read at the moment the view is created.
            return new ListItemProjectView(getActivity(), bitmapTargetManager, projectManager, formatter, dialogLauncher, messageManager, getFolderId() != null, userManager);
        }
    }
}
