/*
 * Settings for the editor that is open now, reached through Project2D.getActiveHelper().
 * createContentView builds a list of rows (a project header, title and unit links, a view header
 * and one checkbox per OPTIONS entry), a background picker and a grid section; each change acts on
 * the editor at once, and Save is hidden. oldViewOptions holds the options last applied:
 * checkboxes read it and setViewOptions compares against it. Opening, closing and each change are
 * reported to editor statistics.
 */
package com.obrera.library.activity.fragment.dialog.projectsettings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.TitleEdit;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.activity.helper.HelperFragment;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.metricunit.MetricUnit;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;
import com.obrera.library.widget.editor.projectsettings.ListBackgroundsAdapter;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingsAdapter;

import javax.inject.Inject;

/**
 * The project's title and unit, its view options (what the editor shows and snaps to), its
 * background and its grid. Each change goes to the open editor at once.
 */
public class ProjectSettings extends Dialog<Void> {

    /**
     * This order is the order of the checkbox rows; each option sits four rows below its index
     * here, after the fixed rows.
     */
    private static final Editor.ViewOption[] OPTIONS = {
            Editor.VIEW_OPTION_OBJECTS,
            Editor.VIEW_OPTION_MEASUREMENTS,
            Editor.VIEW_OPTION_TARGET_LINES,
            Editor.VIEW_OPTION_LOCK_WALLS,
            Editor.VIEW_OPTION_SNAP_TO_POINTS,
            Editor.VIEW_OPTION_SNAP_TO_RULERS,
            Editor.VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION,
            Editor.VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR,
            Editor.VIEW_OPTION_TRANSPARENT_WALLS,
            Editor.VIEW_OPTION_VIRTUAL_JOYSTICK
    };

    @Inject
    protected ProjectManager projectManager;
    @Inject
    protected MetricUnitManager metricUnitManager;
    @Inject
    protected UserManager userManager;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected GlobalSettingsManager globalSettingsManager;
    @Inject
    protected HelperProjectPersistence helperProjectPersistence;

    /**
     * Starts at builder defaults and is replaced from the Key.viewOptions argument in
     * createContentView, so checkboxes match the editor only when that argument is given.
     */
    ViewOptions oldViewOptions = new ViewOptions.Builder().build();

    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    /**
     * Both are created in createContentView, and switchMetricUnit uses both, so it can run only
     * once the view exists.
     */
    private ProjectSettingsGrid grid = null;
    private ProjectSettingsAdapter adapter = null;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_layout_large;
    }

    /**
     * @return whether the options changed; changed options go to the open editor
     */
    boolean setViewOptions(ViewOptions.Builder builder) {
        // Options are compared by the string form of their Bundles, so two sets that serialize
        // alike count as unchanged and nothing reaches the editor.
        final ViewOptions viewOptions = builder.build();
        if (viewOptions.toBundle().toString().equals(oldViewOptions.toBundle().toString())) {
            return false;
        }
        // Stored before the editor is updated, so checkbox rows show the new state even when no
        // editor is open.
        oldViewOptions = viewOptions;
        final HelperEditor helper = Project2D.getActiveHelper();
        if (helper != null) {
            helper.setViewOptions(viewOptions);
            helper.repaint();
        }
        return true;
    }

    /**
     * Reports one settings change to editor statistics.
     */
    private void onChanged(StatisticsEventEditor.Setting setting) {
        HelperEditorStatistics.Companion.editorSettingsChanged(this, setting);
    }

    /**
     * One dialog shows at a time: the settings close for the title's.
     */
    private void editTitle(String title) {
        // Taken before dismiss, while this dialog is still attached, so the title dialog can be
        // shown in its place.
        final FragmentManager fragments = getParentFragmentManager();
        final Title dialog = new Title();
        // setProjectTitle is the listener for the title dialog's answer.
        dialog.setup(null, this::setProjectTitle, title);
        dismiss();
        dialog.show(fragments, HelperFragment.FragmentId.dialog.name());
    }

    private void setProjectTitle(String title) {
        // A null title changes nothing; the project id is this dialog's Key.id argument, still
        // readable after the dismiss in editTitle.
        if (title != null) {
            helperProjectPersistence.setProjectTitle(userManager.getLoggedIn(), new BundleParser(getArguments()).getString(Key.id, null), title);
            onChanged(StatisticsEventEditor.Setting.project_title);
        }
    }

    private void switchMetricUnit() {
        final MetricUnit[] units = MetricUnit.values();
        // Cycles to the next unit and wraps after the last: with three units, ordinal 2 becomes (2
        // + 1) % 3 = 0.
        metricUnitManager.set(units[(metricUnitManager.get().ordinal() + 1) % units.length]);
        // The grid's sizes and the unit row's value both depend on the unit, so both are
        // refreshed.
        grid.onMetricUnitChanged();
        adapter.notifyDataSetChanged();
        onChanged(StatisticsEventEditor.Setting.metric_unit);
    }

    private void setBackground(ItemMaterial material) {
        final HelperEditor helper = Project2D.getActiveHelper();
        // Without an open editor or project the pick is ignored; otherwise the ground material is
        // replaced, repainted and the project saved.
        if (helper != null && helper.getItemProject() != null) {
            helper.getItemProject().getEarth().setMaterial(new ItemMaterial(material));
            helper.repaint();
            helper.saveProject(false);
            onChanged(StatisticsEventEditor.Setting.project_background);
        }
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        // Without the argument, checkboxes start from default options.
        final Bundle viewOptions = new BundleParser(getArguments()).getBundle(Key.viewOptions, null);
        if (viewOptions != null) {
            oldViewOptions = ViewOptions.fromBundle(viewOptions);
        }
        setTitle(R.string.project_settings, R.drawable.icon_settings, 0xFF616161);
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_project_settings, container, false);
        final HelperEditor helper = Project2D.getActiveHelper();
        // Read once while the view is built; null when no editor or project is open.
        final String projectTitle = helper == null || helper.getProject() == null ? null : helper.getProject().title;
        final String headerProject = getString(R.string.project_settings_project), headerView = getString(R.string.project_settings_view);
        // Four fixed rows come first (project header, title, unit, view header) and checkboxes
        // fill index 4 onward; with the ten OPTIONS the array holds 14 rows.
        final ProjectSettingsAdapter.ProjectSetting[] settings = new ProjectSettingsAdapter.ProjectSetting[OPTIONS.length + 4];
        // Headers are lambdas that supply only a title.
        settings[0] = () -> headerProject;
        settings[1] = new ProjectSettingsAdapter.ProjectSettingLink() {
            @Override
            public String getTitle() {
                return getString(R.string.project_title);
            }

            @Override
            public String getValue() {
                return projectTitle;
            }

            @Override
            public void onClick() {
                editTitle(projectTitle);
            }
        };
        settings[2] = new ProjectSettingsAdapter.ProjectSettingLink() {
            @Override
            public String getTitle() {
                return getString(R.string.metric_unit);
            }

            @Override
            public String getValue() {
                // Read at each bind, so after switchMetricUnit refreshes the adapter the row shows
                // the new unit.
                return metricUnitManager.get().getTitleForSize();
            }

            @Override
            public void onClick() {
                switchMetricUnit();
            }
        };
        settings[3] = () -> headerView;
        for (int i = 0; i < OPTIONS.length; i++) {
            final Editor.ViewOption option = OPTIONS[i];
            // Each title is resolved once here, with the container's context.
            final String title = option.getTitle(container.getContext());
            settings[i + 4] = new ProjectSettingsAdapter.ProjectSettingCheckbox() {
                @Override
                public boolean isChecked() {
                    // Read from oldViewOptions at each bind, so the box follows the last applied
                    // options.
                    return ProjectSettingsChangeHandler.INSTANCE.isChecked(oldViewOptions, option);
                }

                @Override
                public void setChecked(boolean value) {
                    // The change is reported only when the new options differ from those last
                    // applied.
                    if (setViewOptions(ProjectSettingsChangeHandler.INSTANCE.onChanged(oldViewOptions, option, value))) {
                        HelperEditorStatistics.Companion.editorSettingsChanged(ProjectSettings.this, ProjectSettingsChangeHandler.INSTANCE.getSetting(option));
                    }
                }

                @Override
                public String getTitle() {
                    return title;
                }
            };
        }
        ((ListView) view.findViewById(R.id.list)).setAdapter(adapter = new ProjectSettingsAdapter(settings));
        // The picker's image loads share this dialog's target manager, destroyed in onDismiss.
        final ListBackgroundsAdapter backgrounds = new ListBackgroundsAdapter(bitmapTargetManager);
        ((RecyclerView) view.findViewById(R.id.backgrounds)).setAdapter(backgrounds);
        if (helper != null && helper.getItemProject() != null) {
            // Marks the project's current ground material when an editor is open.
            backgrounds.setSelected(helper.getItemProject().getEarth().getMaterial());
        }
        // Each pick is handed straight to setBackground.
        backgrounds.changed().subscribe(new RxSubscriberSafe<ItemMaterial>() {
            @Override
            public void onNext(ItemMaterial material) {
                setBackground(material);
            }
        });
        grid = new ProjectSettingsGrid(this, metricUnitManager, view);
        // Called once at creation so the grid shows sizes in the current unit.
        grid.onMetricUnitChanged();
        container.findViewById(R.id.button_save).setVisibility(View.GONE);
        HelperEditorStatistics.Companion.editorSettingsOpened(this);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        HelperEditorStatistics.Companion.editorSettingsClosed(this);
        bitmapTargetManager.destroy();
        super.onDismiss(dialog);
    }

    /**
     * The project's title, edited: its result is the new title.
     */
    public static class Title extends TitleEdit<String, String> {

        /**
         * The model is the title string given as custom data; the id-based lookup ignores the id
         * and returns the same string.
         */
        @Override
        protected String getModel() {
            return getCustomData();
        }

        @Override
        protected String getModel(long id) {
            return getModel();
        }

        /**
         * Saving only answers with the new title; the listener in ProjectSettings stores it.
         */
        @Override
        protected void save(String model, String title) {
            sendResultOnce(title);
        }

        /**
         * The heading is project_rename whatever the model.
         */
        @Override
        protected String getTitle(String model) {
            return getString(R.string.project_rename);
        }

        @Override
        protected String getModelTitle(String model) {
            return model;
        }
    }
}
