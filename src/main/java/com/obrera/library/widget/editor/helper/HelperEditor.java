/*
 * Ties the editor screen's parts to one open project. The host must call setup() before load();
 * the loader then calls onProjectItemLoaded, which hands the item to the editor and finishes only
 * when the editor reports full progress. From then on, edits go through addHistoryAction into the
 * per-project history, run on the editor and autosave. Drags and rotations are snapshotted as
 * ItemStates before and after, so each gesture becomes one undo step. The loading and stopping
 * flags gate the menu, the menu actions and the saves, and dispose() saves, stops and then waits
 * for each part to finish disposing.
 */
package com.obrera.library.widget.editor.helper;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.badlogic.gdx.math.Vector3;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.Project;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemPoint;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.item.ItemRuler;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.menu.MenuBuilder;
import com.obrera.library.services.menu.MenuItemListeners;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.catalog.CatalogViewHelper;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.editaction.EditActionProvider;
import com.obrera.library.widget.editor.editor2d.Editor2D;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor3d.controller.navigation.Editor3DNavigation;
import com.obrera.library.widget.editor.menu.EditorMenu;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.editor.projectresources.ProjectHistory;
import com.obrera.library.widget.editor.projectresources.ProjectResourcesProvider;
import com.obrera.library.widget.editor.projectresources.ProjectRulers;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;
import com.obrera.library.widget.editor.propertiesbar.PropertiesBarView;
import com.obrera.library.widget.event.directional.DirectionalEventHandlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/**
 * The editor screen's hub. The host (the 2D or 3D project screen) hands it its views with setup()
 * and starts loading with load(). It then owns the open project: selection, the undoable edit
 * history, saving, the catalog, the toolbar and the popups. The editor view itself (Editor2D or
 * the 3D editor) is reached through the Editor interface; the 2D one also gets its scene here.
 */
public class HelperEditor {

    /**
     * The host screen: told when the project is loaded or can't be, and asked to do what only it
     * can (rebuild its menu, switch between 2D, 3D and VR, open the snapshot screens).
     */
    public interface Listener {
        /**
         * Sent only after the editor has reported 100 percent and any saved scene and catalog
         * state has been put back.
         */
        void onProjectLoaded(ItemProject itemProject);

        /**
         * Sent only when a failure is meant to close the editor; a failure with close false only
         * queues its message.
         */
        void onProjectLoadFailed(Throwable error);

        void invalidateOptionsMenu();

        /**
         * cardboard true asks for VR; false asks to swap between 2D and 3D. The project has
         * already been saved when this is called.
         */
        void changeMode(boolean cardboard);

        /**
         * The project was saved with forced just before; camera is the editor's current render
         * camera.
         */
        void requestSnapshot(Project project, RenderCamera camera);
    }

    /**
     * Reports editor events for this helper: opened, closed, mode changes and locked-item purchase
     * prompts.
     */
    public final HelperEditorStatistics helperStatistics = new HelperEditorStatistics(this);
    /**
     * Each change of the preloader rebuilds the menu, because the menu is built with the
     * preloader's visibility as one of its flags.
     */
    public final HelperEditorPreloader helperPreloader = new HelperEditorPreloader(this::onPreloaderChanged);

    private final ProjectManager projectManager;
    private final MenuManager menuManager;
    private final SynchronizationManager synchronizationManager;
    private final ItemBuilder itemBuilder;
    private final UserManager userManager;
    private final DialogLauncher dialogLauncher;
    private final ProjectResourcesProvider projectResourcesProvider;
    private final BuiltInDataManager builtInDataManager;
    private final EditorPopupBuilder editorPopupBuilder;
    private final LogRecordManager logRecordManager;
    private final ApplicationConfiguration configuration;
    private final AdsManager adsManager;
    private final MessageManager messageManager;
    private final HelperProjectPersistence helperProjectPersistence;
    private final EditorMenu helperMenu;
    private final HelperPayment helperPayment;
    private final HelperEditorProjectLoader projectLoader;

    /**
     * Uids for new items come from whichever project is open at call time; before a project is
     * loaded it returns null.
     */
    private final ProviderUid providerUid = new ProviderUid() {
        @Override
        public String createUid() {
            // The field is read once, so the null check and the call see the same project.
            final ItemProject itemProject = HelperEditor.this.itemProject;
            return itemProject == null ? null : itemProject.getNextFreeUid();
        }
    };

    /**
     * Kept in a field so dispose() can remove the same observer instance that setup() registered.
     */
    private final Observer<Events.EditorHistoryAdd> historyAddObserver = this::onHistoryAdd;
    private final HelperAttachWindow helperAttachWindow = new HelperAttachWindow();

    private FragmentActivity activity = null;
    private Editor editor = null;
    private View view = null;
    private Listener listener = null;
    private PropertiesBarView propertiesBar = null;
    private CatalogViewHelper catalogViewHelper = null;
    private HelperEditorModeSwitch helperModeSwitch = null;
    private DirectionalEventHandlers directionalEventHandlers = null;
    private MenuItemListeners menuItemListeners = null;

    /**
     * Wraps null until setup() runs, so getSetupArguments() never returns null.
     */
    private BundleParser setupArguments = new BundleParser(null);
    private Project project = null;
    private ItemProject itemProject = null;
    private ProjectHistory history = null;
    /**
     * Default rulers and view options, used until onProjectItemLoaded brings the project's own.
     */
    private ProjectRulers rulers = new ProjectRulers();
    private ViewOptions viewOptions = new ViewOptions.Builder().build();

    private boolean editor3D = false;
    private boolean editor3DVR = false;
    /**
     * Starts true; setup() decides the real value.
     */
    private boolean readOnly = true;
    private boolean loading = false;
    /**
     * Set by dispose(); from then on saves are skipped and menu actions refused.
     */
    private boolean stopping = false;
    /**
     * Set once by changeMode and never cleared here, so a second request on this helper is
     * ignored; dispose() reads it.
     */
    private boolean modeSwitchRequested = false;
    private boolean cardboardEnabled = false;

    /**
     * The last property-popup event and the back action recorded with it, which onHistoryAdd uses
     * to merge a chain of changes into one step.
     */
    private Events.EditorHistoryAdd lastHistoryAdd = null;
    private EditAction lastHistoryAddBack = null;
    /**
     * Snapshot taken by moveStart or rotateStart and consumed by recordMoved.
     */
    private ItemStates movingStates = null;

    public HelperEditor(final ProjectManager projectManager, final MenuManager menuManager,
                        final SynchronizationManager synchronizationManager, final ItemBuilder itemBuilder,
                        final UserManager userManager, final DialogLauncher dialogLauncher,
                        final ProjectResourcesProvider projectResourcesProvider,
                        final BuiltInDataManager builtInDataManager, final EditorPopupBuilder editorPopupBuilder,
                        final LogRecordManager logRecordManager, final ApplicationConfiguration configuration,
                        final AdsManager adsManager, final MessageManager messageManager,
                        final HelperProjectPersistence helperProjectPersistence, final EditorMenu helperMenu,
                        final HelperPayment helperPayment) {
        this.projectManager = projectManager;
        this.menuManager = menuManager;
        this.synchronizationManager = synchronizationManager;
        this.itemBuilder = itemBuilder;
        this.userManager = userManager;
        this.dialogLauncher = dialogLauncher;
        this.projectResourcesProvider = projectResourcesProvider;
        this.builtInDataManager = builtInDataManager;
        this.editorPopupBuilder = editorPopupBuilder;
        this.logRecordManager = logRecordManager;
        this.configuration = configuration;
        this.adsManager = adsManager;
        this.messageManager = messageManager;
        this.helperProjectPersistence = helperProjectPersistence;
        this.helperMenu = helperMenu;
        this.helperPayment = helperPayment;
        this.projectLoader = new HelperEditorProjectLoader(this, dialogLauncher, helperProjectPersistence);
    }

    // ****************************************************
    // Host: setup, load, menu, state, dispose
    // ****************************************************

    /**
     * Joins the host's views. catalogParent, the fabs and propertiesBar may be null where the
     * host has none (a VR screen); modeSwitchFab is used only in 3D.
     */
    public void setup(final FragmentActivity activity, final Editor editor, final View view, final Bundle arguments,
                      final boolean editor3D, final boolean editor3DVR,
                      final FrameLayout catalogParent, final FloatingActionButton catalogFab0,
                      final FloatingActionButton catalogFab1, final FloatingActionButton modeSwitchFab,
                      final PropertiesBarView propertiesBar) {
        this.activity = activity;
        this.editor = editor;
        this.view = view;
        this.editor3D = editor3D;
        this.editor3DVR = editor3DVR;
        this.setupArguments = new BundleParser(arguments);
        // Read-only when the arguments carry the project data or a share uri instead of naming a
        // stored project. For example, null arguments give false, an editable editor.
        this.readOnly = arguments != null && (arguments.containsKey(Key.projectData.key) || arguments.containsKey(Key.projectUriShare.key));
        this.propertiesBar = propertiesBar;

        // Persistence learns the mode here, before load() can trigger any save.
        helperProjectPersistence.setReadOnly(readOnly);
        editor.setHelper(this);

        // Gamepads, keyboards and the on-screen joysticks move the view: the editor's view (the 2D
        // plan, or the 3D view in the editor container) takes their keys and motion.
        directionalEventHandlers = new DirectionalEventHandlers(editor);
        // A 2D editor is itself a View. Otherwise the 3D view is the first child of R.id.editor,
        // which the host's view must contain.
        final View editorView = editor instanceof View ? (View) editor : ((ViewGroup) view.findViewById(R.id.editor)).getChildAt(0);
        editorView.setOnKeyListener(directionalEventHandlers);
        editorView.setOnGenericMotionListener(directionalEventHandlers);
        // Focusable in touch mode and focused, so keyboard and gamepad events reach the handlers
        // without a tap first.
        editorView.setFocusableInTouchMode(true);
        editorView.requestFocus();
        // Shown with the default view options, because the project's own options come later in
        // onProjectItemLoaded. This needs directionalEventHandlers, which are set above.
        showVirtualJoysticks(viewOptions.virtualJoystick);

        if (propertiesBar != null) {
            propertiesBar.setHelper(this);
            propertiesBar.setFor3D(editor3D);
        }
        // The catalog needs all three views; without any one of them catalogViewHelper stays null,
        // and every later use checks for that.
        if (catalogParent != null && catalogFab0 != null && catalogFab1 != null) {
            catalogViewHelper = new CatalogViewHelper(activity, catalogParent, catalogFab0, catalogFab1, editor3D, this);
        }
        if (editor3D && modeSwitchFab != null && catalogParent != null) {
            helperModeSwitch = new HelperEditorModeSwitch(this, modeSwitchFab, catalogParent, configuration);
        }

        // Observed with the activity as lifecycle owner, so history events are delivered only
        // while the activity is started.
        Events.editorHistoryAdd.observe(activity, historyAddObserver);
    }

    /**
     * Opens the project named by the setup arguments; state is what getState() gave before.
     */
    public void load(final Bundle state, final Listener listener) {
        this.listener = listener;
        // The menu, catalog and mode fab enter their loading state before the loader starts.
        setLoading(true);
        final Bundle arguments = setupArguments.get();
        // Null setup arguments become an empty Bundle, so the loader always receives one.
        projectLoader.load(arguments == null ? new Bundle() : arguments, state, listener);
    }

    public void onProjectItemLoaded(final Listener listener, final Bundle state, final ProjectLoadInfo info) {
        this.listener = listener;
        // Both fields are set before the editor or any listener can read them.
        this.project = info.getModel();
        this.itemProject = info.getItem();

        // History and rulers are fetched by a key built from the project, so the provider can give
        // back the same ones for the same project.
        final String projectKey = getProjectKey(project);
        this.history = projectResourcesProvider.getHistory(projectKey);
        this.rulers = projectResourcesProvider.getRulers(projectKey);

        final BundleParser parser = new BundleParser(state);
        // Saved view options replace the defaults only when state holds them; the joysticks are
        // then set to match.
        final Bundle viewOptionsBundle = parser.getBundle(Key.viewOptions, null);
        if (viewOptionsBundle != null) {
            viewOptions = ViewOptions.fromBundle(viewOptionsBundle);
            showVirtualJoysticks(viewOptions.virtualJoystick);
        }

        helperStatistics.editorOpened();

        // The 2D editor draws its scene; it is made here, once, and filled by setItemProject.
        if (editor instanceof Editor2D && ((Editor2D) editor).getScene() == null) {
            ((Editor2D) editor).setScene(new Scene2D());
        }

        // setItemProject reports progress. Only a value of 100 or more finishes the load; a null
        // or lower value just waits.
        editor.setItemProject(itemProject).subscribe(new RxSubscriberSafe<Editor.LoadingData>() {
            @Override
            public void onNext(final Editor.LoadingData loadingData) {
                if (loadingData.progress != null && loadingData.progress >= 100) {
                    onEditorLoaded(state);
                }
            }

            @Override
            public void onErrorSafe(final Throwable error) {
                // A failure here closes the editor.
                onProjectItemLoadFailed(error, true);
            }
        });
    }

    private void onEditorLoaded(final Bundle state) {
        // The saved scene and catalog state is applied only after the editor holds the whole
        // project.
        if (state != null) {
            final Bundle editorState = new BundleParser(state).getBundle(Key.scene, null);
            if (editorState != null) {
                editor.setState(editorState);
            }
            if (catalogViewHelper != null) {
                catalogViewHelper.setState(state);
            }
        }
        // Loading is cleared before the host is told, so the menu it rebuilds is already enabled.
        setLoading(false);
        if (listener != null) {
            listener.onProjectLoaded(itemProject);
        }
    }

    /**
     * close: the editor can't go on and the host is asked to leave it.
     */
    public void onProjectItemLoadFailed(final Throwable error, final boolean close) {
        // Clears loading even on failure, so the preloader does not stay up.
        setLoading(false);
        if (error != null) {
            messageManager.queue(error);
        }
        if (close && listener != null) {
            listener.onProjectLoadFailed(error);
        }
    }

    /**
     * Example: id 42 gives "id:42"; no id but uid "a1" gives "uid:a1"; neither gives "new", so
     * every project with neither one shares one key.
     */
    private static String getProjectKey(final Project project) {
        if (project.getId() != null) {
            return "id:" + project.getId();
        }
        return project.uid != null ? "uid:" + project.uid : "new";
    }

    /**
     * Sent to the preloader, the catalog and the mode fab; through the preloader's callback the
     * menu is rebuilt too.
     */
    private void setLoading(final boolean loading) {
        this.loading = loading;
        helperPreloader.setLoading(loading);
        if (catalogViewHelper != null) {
            catalogViewHelper.setPreloader(loading, false);
        }
        if (helperModeSwitch != null) {
            helperModeSwitch.setLoading(loading);
        }
    }

    /**
     * Returns Unit because the preloader takes a Kotlin function with no result.
     */
    private kotlin.Unit onPreloaderChanged() {
        invalidateOptionsMenu();
        return kotlin.Unit.INSTANCE;
    }

    public boolean onCreateOptionsMenu(final MenuInflater inflater, final Menu menu) {
        // The menu is built from the current project and history and from the busy, stopping and
        // VR-available flags. The VR flag needs both 3D and cardboardEnabled.
        final MenuBuilder builder = helperMenu.setup(activity, this, inflater, menu, itemProject, project, history,
                loading || helperPreloader.isVisible(), stopping, editor3D && cardboardEnabled);
        // A null builder means no menu, and clicks are then not handled.
        menuItemListeners = builder == null ? null : builder.build();
        return builder != null;
    }

    public boolean onOptionsItemSelected(final Activity activity, final MenuItem item) {
        // Read once, so a rebuild of the menu during the call can't swap the listeners midway.
        final MenuItemListeners listeners = menuItemListeners;
        return listeners != null && listeners.onOptionsItemSelected(activity, item);
    }

    /**
     * Holds the view options, the editor's state under Key.scene, and the catalog's own keys
     * merged at the top level. These are the keys onProjectItemLoaded and onEditorLoaded read
     * back.
     */
    public Bundle getState() {
        final BundleBuilder builder = new BundleBuilder()
                .set(Key.viewOptions, viewOptions.toBundle());
        if (editor != null) {
            builder.set(Key.scene, editor.getState());
        }
        final Bundle bundle = builder.build();
        if (catalogViewHelper != null) {
            bundle.putAll(catalogViewHelper.getState());
        }
        return bundle;
    }

    /**
     * What a purchase started from the editor needs to come back to it: the arguments it was
     * opened with and its state.
     */
    public Bundle getEditorState() {
        // A copy of the setup arguments, so putting the state key in leaves them unchanged. With
        // no arguments the result holds only Key.state.
        final Bundle bundle = new Bundle(setupArguments.get() == null ? Bundle.EMPTY : setupArguments.get());
        bundle.putBundle(Key.state.key, getState());
        return bundle;
    }

    public Observable<Void> dispose() {
        // Saved before stopping is set, since saveProject does nothing once stopping is true.
        saveProject(false);
        stopping = true;
        // Left, not switched to the other mode: the next open loads the stored project.
        if (!modeSwitchRequested) HelperProjectPersistence.clear();
        if (directionalEventHandlers != null) {
            // Only when setup() ran, because the joysticks need both the handlers and the view.
            showVirtualJoysticks(false);
        }
        helperStatistics.editorClosed();
        editorPopupBuilder.close();
        helperMenu.dispose();
        if (activity != null) {
            // Removes the observer registered in setup(), which ran only if activity is set.
            Events.editorHistoryAdd.removeObserver(historyAddObserver);
        }
        final List<Observable<Void>> list = new ArrayList<>();
        if (catalogViewHelper != null) list.add(catalogViewHelper.dispose(false));
        if (helperModeSwitch != null) list.add(helperModeSwitch.dispose());
        if (editor != null) list.add(editor.disposeObserve());
        // Completes once the catalog, the mode switch and the editor have all disposed, delivering
        // on the main thread. With none of them the merged list is empty and completes at once.
        return Observable.merge(list).observeOn(RxSchedulers.mainThread);
    }

    // ****************************************************
    // State read by the editor's parts
    // ****************************************************

    public Editor getEditor() {
        return editor;
    }

    public View getView() {
        return view;
    }

    public Project getProject() {
        return project;
    }

    public ItemProject getItemProject() {
        return itemProject;
    }

    public ProjectRulers getRulers() {
        return rulers;
    }

    public ProjectHistory getHistory() {
        return history;
    }

    public ViewOptions getViewOptions() {
        return viewOptions;
    }

    /**
     * New settings (project settings dialog): the views are drawn again with them.
     */
    public void setViewOptions(final ViewOptions viewOptions) {
        // Joysticks and the redraw follow the new options at once.
        this.viewOptions = viewOptions;
        showVirtualJoysticks(viewOptions.virtualJoystick);
        repaint();
    }

    /**
     * The on-screen joysticks show when the view option asks for them; a hidden one is let go.
     */
    private void showVirtualJoysticks(final boolean shown) {
        showVirtualJoystick(Editor.VirtualJoystick.Left, R.id.joystick_left, shown);
        showVirtualJoystick(Editor.VirtualJoystick.Right, R.id.joystick_right, shown);
    }

    private void showVirtualJoystick(final Editor.VirtualJoystick joystick, @IdRes final int id, final boolean shown) {
        // view must contain both joystick ids. A hidden joystick is unregistered from the
        // handlers, so it no longer drives moves.
        final VirtualJoystickView joystickView = view.findViewById(id);
        joystickView.setVisibility(shown ? View.VISIBLE : View.GONE);
        directionalEventHandlers.setVirtualJoystick(joystick, shown ? joystickView : null);
    }

    public BundleParser getSetupArguments() {
        return setupArguments;
    }

    public ProviderUid getProviderUid() {
        return providerUid;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isEditor2D() {
        // In VR both isEditor2D and isEditor3D are false: editor3D is true there, but isEditor3D
        // excludes VR.
        return !editor3D;
    }

    public boolean isEditor3D() {
        return editor3D && !editor3DVR;
    }

    public boolean isEditor3DVR() {
        return editor3DVR;
    }

    public boolean isItemPropertiesPopupVisible() {
        return editorPopupBuilder.isPropertiesVisible();
    }

    /**
     * The host offers the VR entry where the device can show it.
     */
    public void setCardboardEnabled(final boolean cardboardEnabled) {
        this.cardboardEnabled = cardboardEnabled;
    }

    public boolean isModeSwitchRequested() {
        return modeSwitchRequested;
    }

    /**
     * The centre of the plot, where the 2D view starts.
     */
    public PointF getDefaultPosition() {
        final Vector2 size = new Vector2();
        // Example: an earth of 40 by 30 gives (20, 15).
        if (itemProject != null && itemProject.getEarth() != null) {
            itemProject.getEarth().getSize(size);
        }
        return new PointF(size.x / 2, size.y / 2);
    }

    // ****************************************************
    // Menu, view
    // ****************************************************

    public void invalidateOptionsMenu() {
        // The host is preferred, since it owns the toolbar. Before load() has given a listener,
        // the activity's menu is invalidated directly.
        final Listener listener = this.listener;
        if (listener != null) {
            listener.invalidateOptionsMenu();
        } else if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    public void repaint() {
        final Editor editor = this.editor;
        // Only the 2D editor is redrawn here, by setting its scene again; the 3D editor is not
        // asked.
        if (editor instanceof Editor2D) {
            ((Editor2D) editor).setScene();
        }
    }

    /**
     * Menu clicks are refused while the project loads or the editor closes.
     */
    public boolean canExecuteMenuListener() {
        // Also false before a project is loaded.
        return !loading && !stopping && itemProject != null && !helperPreloader.isVisible();
    }

    public void changeMode(final boolean cardboard) {
        // Ignored while loading or when a switch is already pending, so a double tap gives only
        // one switch.
        if (modeSwitchRequested || loading) return;
        modeSwitchRequested = true;
        if (cardboard) {
            helperStatistics.editorModeVR();
        } else {
            // Passes !editor3D: true when leaving 2D for 3D.
            helperStatistics.editorMode(!editor3D);
        }
        // Saved before the host tears this editor down; modeSwitchRequested then stops dispose()
        // from clearing the stored project.
        saveProject(false);
        invalidateOptionsMenu();
        if (listener != null) {
            listener.changeMode(cardboard);
        }
    }

    public void setNavigationMode3D(final Editor3DNavigation.Navigation navigation) {
        // Only the 3D navigation changes; the builder keeps the other options.
        viewOptions = new ViewOptions.Builder(viewOptions).setNavigation3D(navigation).build();
        invalidateOptionsMenu();
    }

    /**
     * Textures that fell back to placeholders are loaded again (3D); the editor runs this as an
     * action with its views, which is not recorded.
     */
    public void refreshFallbackTextures() {
        // An action with a null uid, run directly through execute(); it never goes into history.
        execute(new EditAction(null) {
            @Override
            public void execute(@NonNull final EditActionProvider provider) {
                if (provider.scene3D != null) {
                    provider.scene3D.refreshFallbackTextures();
                }
            }

            @Override
            public void update(@NonNull final EditActionProvider provider) {
            }
        });
    }

    public void showWarning(final ErrorMessageException error) {
        final Activity activity = this.activity;
        if (activity != null) {
            // Posted to the UI thread, so it may be called from any thread.
            activity.runOnUiThread(() -> Toast.makeText(activity, ErrorMessageException.getError(activity, error), Toast.LENGTH_LONG).show());
        }
    }

    // ****************************************************
    // Selection
    // ****************************************************

    public void select(final Item item) {
        final Editor editor = this.editor;
        if (editor == null) return;
        // Any open popup closes before the selection changes.
        editorPopupBuilder.close();
        // onSelected runs when the editor's selection completes, so the bar and menu follow the
        // new selection.
        editor.setSelected(item).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                onSelected(item);
            }
        });
    }

    private void onSelected(final Item item) {
        if (propertiesBar != null) {
            // With no item or no view the bar hides.
            if (item == null || view == null) {
                propertiesBar.hide();
            } else {
                // The bar stands where the item is seen.
                final PointF position = editor.unproject(item.getLayout(new ItemLayout()).getPosition(new Vector3()));
                // When unproject gives null the bar goes to the view's centre, for example (540,
                // 960) on a 1080 by 1920 view.
                propertiesBar.showForItem(item, position == null ? new PointF(view.getWidth() / 2f, view.getHeight() / 2f) : position);
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * A tap on the plan (fromScene) or a pick in the chooser. A tap on empty ground clears the
     * selection.
     */
    public void selectItem(final Item item, final boolean fromScene) {
        select(item);
    }

    /**
     * Several items under the finger open a chooser next to it; one is selected at once.
     */
    public Observable<Item> selectItemRequest(final PointF pointGlobal, final Item[] items) {
        if (items == null || items.length == 0) {
            // The result is the item selected at once, or null when there is none or when a
            // chooser decides later.
            return Observable.just(null);
        }
        // Without an activity no chooser can be built, so the first item is taken.
        if (items.length == 1 || activity == null) {
            select(items[0]);
            return Observable.just(items[0]);
        }
        editorPopupBuilder.buildItemSelect(activity, this, items, pointGlobal);
        return Observable.just(null);
    }

    // ****************************************************
    // Edits and history
    // ****************************************************

    private void execute(final EditAction action) {
        final Editor editor = this.editor;
        // Without an editor or a project the action is dropped.
        if (editor != null && itemProject != null) {
            editor.execute(action, itemProject, builtInDataManager);
        }
    }

    /**
     * Records an edit; execute applies the forward action now (false when the edit has already
     * been made, as by a drag).
     */
    public void addHistoryAction(final EditAction actionForward, final EditAction actionBack, final boolean execute) {
        // Read-only editors and editors with no history record nothing, and with execute true the
        // action is not applied either.
        if (history == null || readOnly) return;
        history.add(actionForward, actionBack);
        if (execute) {
            execute(actionForward);
        }
        // Every recorded edit autosaves without forcing and refreshes undo and redo in the menu.
        saveProject(false);
        invalidateOptionsMenu();
    }

    public void historyGo(final boolean undo) {
        if (history == null) return;
        // Gives the action to run for undo or redo, or null at either end of the history; the menu
        // is refreshed either way.
        final EditAction action = history.move(undo);
        if (action != null) {
            execute(action);
            saveProject(false);
        }
        invalidateOptionsMenu();
    }

    /**
     * A property popup posts each change with the event it posted before; a chain of changes is
     * kept as one step, whose undo goes back to the state before the first change.
     */
    private void onHistoryAdd(final Events.EditorHistoryAdd event) {
        if (event == null || history == null || readOnly) return;
        EditAction back = event.actionOld;
        // Merging needs the event to name exactly the last one posted, and that step to still be
        // on top of the history. Example: change A, then B with B.previous == A, leaves one step.
        if (event.previous != null && event.previous == lastHistoryAdd
                && history.isLast(lastHistoryAdd.actionNew, lastHistoryAddBack)) {
            // A's step is removed and its back action reused, so undoing the merged step returns
            // to the state before A.
            history.removeIfLast(lastHistoryAdd.actionNew, lastHistoryAddBack);
            back = lastHistoryAddBack;
        }
        // Remembered even when nothing was merged, so the next change in the chain can join this
        // one.
        lastHistoryAdd = event;
        lastHistoryAddBack = back;
        addHistoryAction(event.actionNew, back, true);
    }

    public void addItem(final CatalogItem catalogItem, final PointF position, final StatisticsEventEditor.ItemAddSource source) {
        final ItemProject itemProject = this.itemProject;
        final Editor editor = this.editor;
        if (readOnly || itemProject == null || editor == null || catalogItem == null) return;
        final ItemFloor floor = itemProject.getActiveFloor();
        if (floor == null) return;

        // The item's uids come from providerUid, so they are free in the open project.
        final Item item = itemBuilder.createItemFromUri(ItemBuilder.createItemUri(catalogItem), floor, providerUid);
        if (item == null) return;

        // Without a position the item goes to the view's centre, for example (540, 960) on a 1080
        // by 1920 view; editor.project turns that view point into scene coordinates.
        final PointF pointView = position != null ? position
                : new PointF(view == null ? 0 : view.getWidth() / 2f, view == null ? 0 : view.getHeight() / 2f);
        final PointF point = editor.project(pointView);
        final ItemLayout layout = item.getLayout(new ItemLayout());
        item.setLayout(layout.setPosition(point.x, point.y));
        if (item instanceof ItemWindow) {
            // A window goes through helperAttachWindow with its floor and the view options before
            // it is added.
            helperAttachWindow.attach(floor, (ItemWindow) item, viewOptions);
        }

        HelperEditorActions.INSTANCE.addItem(this, itemProject, item, source);
        invalidateOptionsMenu();
    }

    /**
     * The edit gate of the menu actions: a model the user hasn't unlocked opens the purchase
     * instead. properties: the action opens the item's properties.
     */
    public boolean canExecuteItemAction(final Item item, final boolean properties) {
        // Read-only editors and null items allow no action.
        if (readOnly || item == null) return false;
        if (item instanceof ItemNs && isLocked(((ItemNs) item).getModelId())) {
            helperStatistics.purchaseRequiredLockedItem();
            // The purchase is asked for this model, and the action is refused in that case.
            helperPayment.requestPremiumPurchase(StatisticsEventPurchase.Source.locked_edit, ((ItemNs) item).getModelId());
            return false;
        }
        return true;
    }

    private boolean isLocked(final String modelId) {
        // Not locked when there is no model id, when purchases don't unlock items in this
        // configuration, or when the logged-in user has paid.
        if (modelId == null || !configuration.purchaseUnlocksItems()
                || userManager.getIsPaidFromAnySource(userManager.getLoggedIn())) {
            return false;
        }
        final CatalogItem catalogItem = builtInDataManager.getCatalogItem(modelId);
        // Unknown catalog items and free ones are never locked.
        if (catalogItem == null || catalogItem.free) {
            return false;
        }
        final String[] freeModels = userManager.getUserFreeModels(userManager.getLoggedIn());
        // Otherwise locked unless the user's free models name it; a null list means locked.
        return freeModels == null || !Arrays.asList(freeModels).contains(modelId);
    }

    /**
     * Walls of a room and their points can't be duplicated; rulers can.
     */
    public boolean getCanClone(final Item item) {
        // Example: a point gives false, a plain wall false, a ruler true and a room true.
        return item != null && !(item instanceof ItemPoint) && (!(item instanceof ItemWall) || item instanceof ItemRuler);
    }

    public void showProperties(final Item item) {
        // Needs an activity, a project and an item; otherwise nothing opens.
        if (activity != null && itemProject != null && item != null) {
            editorPopupBuilder.buildProperties(activity, this, itemProject, item);
            invalidateOptionsMenu();
        }
    }

    // ****************************************************
    // Save, snapshot
    // ****************************************************

    /**
     * A left editor saves no more: its screen pauses after the next one has loaded the project.
     */
    public void saveProject(final boolean forced) {
        // Skipped before a project has loaded.
        if (project != null && itemProject != null && !stopping) {
            helperProjectPersistence.save(activity, project, itemProject, forced);
        }
    }

    public void saveProjectToFile() {
        if (project == null || itemProject == null || activity == null) return;
        saveProject(false);
        // Stored normally first, then written to a file; subscribing starts the file write.
        helperProjectPersistence.saveToFile(activity, project, itemProject).subscribe(new RxSubscriberSafe<>());
    }

    public void requestSnapshot() {
        final Editor editor = this.editor;
        if (project == null || editor == null) return;
        // A forced save, so the snapshot screen reads the project as it is now.
        saveProject(true);
        if (listener != null) {
            listener.requestSnapshot(project, editor.getRenderCamera());
        }
    }

    // ****************************************************
    // Moving and rotating the selection (2D drag, gizmo, 3D bar)
    // ****************************************************

    public void moveStart() {
        final Editor editor = this.editor;
        if (editor == null) return;
        // Snapshot of the selection and everything that moves with it. With no selection it is
        // null, and recordMoved then records nothing.
        movingStates = ItemStates.of(editor.getSelectedItem());
        editor.moveStart();
    }

    /**
     * From the 3D properties bar; the flag is false for the up/down move.
     */
    public void moveStart(final boolean horizontal) {
        // Both directions take the same snapshot.
        moveStart();
    }

    public void moveUpDown(final float delta) {
        if (editor != null) editor.moveUpDown(delta);
    }

    public void moveEnd() {
        final Editor editor = this.editor;
        if (editor == null) return;
        editor.moveEnd();
        recordMoved();
    }

    public void rotateStart(final boolean aroundY) {
        final Editor editor = this.editor;
        if (editor == null) return;
        movingStates = ItemStates.of(editor.getSelectedItem());
        editor.rotateStart(0f, !aroundY);
    }

    public void rotate(final float degrees, final boolean aroundY) {
        if (editor != null) editor.rotate(degrees, aroundY);
    }

    public void rotateEnd() {
        final Editor editor = this.editor;
        if (editor == null) return;
        // The editor finishes the rotation of the current selection before the new state is
        // compared.
        editor.rotateEnd(editor.getSelectedItem());
        recordMoved();
    }

    /**
     * Records the finished drag, resize or rotation as one step, when anything changed.
     */
    private void recordMoved() {
        final ItemStates before = movingStates;
        // Cleared first, so an end without a matching start records nothing.
        movingStates = null;
        if (before == null) return;
        final ItemStates after = before.current();
        // Unchanged values, as with a tap and no drag, add nothing. Otherwise both actions are
        // recorded without being run, because the editor has already moved the items.
        if (!after.equals(before)) {
            addHistoryAction(new ItemStatesAction(after), new ItemStatesAction(before), false);
        }
    }

    /**
     * Places and points of an item, of its parts and of the items that move with a room (a drag,
     * a resize, a size or wall length set in the properties popup).
     */
    public static class ItemStates {
        /**
         * Parallel lists: values.get(i) is the state of items.get(i).
         */
        final List<Item> items = new ArrayList<>();
        final List<float[]> values = new ArrayList<>();

        public static ItemStates of(final Item item) {
            final ItemStates states = new ItemStates();
            // Null item means no snapshot.
            if (item == null) return null;
            // A point or a wall of a ground moves points of the walls beside it: the ground is kept.
            final Item wall = item instanceof ItemPoint ? item.getParentItem() : item;
            // Example: a point or wall whose wall sits in a ground gives the whole ground. In any
            // other case the item itself is the root.
            final Item whole = wall instanceof ItemWall && wall.getParentItem() instanceof ItemGround ? wall.getParentItem() : item;
            // Copied, so adding a room's moved-together items leaves the tree list unchanged.
            final List<Item> list = new ArrayList<>(whole.getTreeList());
            if (item instanceof ItemRoom) {
                list.addAll(Arrays.asList(((ItemRoom) item).getItemsMovedTogether()));
            }
            for (Item it : list) {
                states.items.add(it);
                states.values.add(read(it));
            }
            return states;
        }

        /**
         * A point gives 2 floats, x and y. Any other item gives 7: position x, y and z, rotation
         * around Y, then scale x, y and z. apply() reads them in the same order.
         */
        private static float[] read(final Item item) {
            if (item instanceof ItemPoint) {
                final Vector2 point = ((ItemPoint) item).getPoint(new Vector2(), false);
                return new float[]{point.x, point.y};
            }
            final ItemLayout layout = item.getLayout(new ItemLayout());
            return new float[]{layout.getPositionX(), layout.getPositionY(), layout.getPositionZ(),
                    layout.getRotationY(), layout.getScaleX(), layout.getScaleY(), layout.getScaleZ()};
        }

        /**
         * Reads the same items again in the same order, so equals can compare them index by index.
         */
        public ItemStates current() {
            final ItemStates states = new ItemStates();
            for (Item item : items) {
                states.items.add(item);
                states.values.add(read(item));
            }
            return states;
        }

        void apply(final EditActionProvider provider) {
            final ItemLayout layout = new ItemLayout();
            for (int i = 0; i < items.size(); i++) {
                // Items are looked up by uid in the provider's project, so the values land on the
                // items the provider holds; an item no longer there is skipped.
                final Item item = provider.getItem(items.get(i).getUid());
                if (item == null) continue;
                final float[] value = values.get(i);
                if (item instanceof ItemPoint) {
                    ((ItemPoint) item).setPoint(value[0], value[1], false);
                } else {
                    // One ItemLayout is filled and reused for every item.
                    item.setLayout(item.getLayout(layout)
                            .setPosition(value[0], value[1], value[2])
                            .setRotationY(value[3])
                            .setScale(value[4], value[5], value[6]));
                }
            }
        }

        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof ItemStates)) return false;
            final ItemStates other = (ItemStates) o;
            // The item lists are compared first, so both value lists have the same length before
            // the loop compares them.
            if (!items.equals(other.items)) return false;
            for (int i = 0; i < values.size(); i++) {
                if (!Arrays.equals(values.get(i), other.values.get(i))) return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Only the items are hashed, which agrees with equals, because equal states have equal
            // item lists.
            return items.hashCode();
        }
    }

    /**
     * Puts items back to (or forward to) recorded places; the whole item (a room with its walls)
     * is drawn again.
     */
    public static class ItemStatesAction extends EditAction {
        private final ItemStates states;

        public ItemStatesAction(@NonNull final ItemStates states) {
            // Named by the first item's uid, so states must hold at least one item.
            super(states.items.get(0).getUid());
            this.states = states;
        }

        @Override
        public void execute(@NonNull final EditActionProvider provider) {
            states.apply(provider);
        }

        @Override
        public void update(@NonNull final EditActionProvider provider) {
            Item item = provider.getItem(getUid());
            // A point redraws its ground, and a wall that isn't a ruler redraws its parent; any
            // other item redraws itself.
            if (item instanceof ItemPoint || item instanceof ItemWall && !(item instanceof ItemRuler)) {
                item = item instanceof ItemPoint ? ((ItemPoint) item).getParentGround() : item.getParentItem();
            }
            provider.changed(item);
            // From index 1 on, items whose parent is a floor are reported as moved; index 0 is
            // covered by the changed call above.
            for (int i = 1; i < states.items.size(); i++) {
                final Item moved = states.items.get(i);
                if (moved.getParentItem() instanceof ItemFloor) {
                    provider.moved(provider.getItem(moved.getUid()));
                }
            }
        }
    }
}
