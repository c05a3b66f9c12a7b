package com.obrera.library.activity.fragment.dialog.projectsettings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.projects.Project2D;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingsAdapter;

import javax.inject.Inject;

/**
 * The project's view options (what the editor shows and snaps to) and its grid. Each change goes
 * to the open editor at once.
 */
public class ProjectSettings extends Dialog<Void> {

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

    ViewOptions oldViewOptions = new ViewOptions.Builder().build();

    private ProjectSettingsGrid grid = null;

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
        final ViewOptions viewOptions = builder.build();
        if (viewOptions.toBundle().toString().equals(oldViewOptions.toBundle().toString())) {
            return false;
        }
        oldViewOptions = viewOptions;
        final HelperEditor helper = Project2D.getActiveHelper();
        if (helper != null) {
            helper.setViewOptions(viewOptions);
            helper.repaint();
        }
        return true;
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        final Bundle viewOptions = new BundleParser(getArguments()).getBundle(Key.viewOptions, null);
        if (viewOptions != null) {
            oldViewOptions = ViewOptions.fromBundle(viewOptions);
        }
        setTitle(R.string.project_settings, R.drawable.icon_settings, 0xFF616161);
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_project_settings, container, false);
        final ProjectSettingsAdapter.ProjectSetting[] settings = new ProjectSettingsAdapter.ProjectSetting[OPTIONS.length];
        for (int i = 0; i < OPTIONS.length; i++) {
            final Editor.ViewOption option = OPTIONS[i];
            final String title = option.getTitle(container.getContext());
            settings[i] = new ProjectSettingsAdapter.ProjectSettingCheckbox() {
                @Override
                public boolean isChecked() {
                    return ProjectSettingsChangeHandler.INSTANCE.isChecked(oldViewOptions, option);
                }

                @Override
                public void setChecked(boolean value) {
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
        ((ListView) view.findViewById(R.id.list)).setAdapter(new ProjectSettingsAdapter(settings));
        grid = new ProjectSettingsGrid(this, metricUnitManager, view);
        grid.onMetricUnitChanged();
        container.findViewById(R.id.button_save).setVisibility(View.GONE);
        HelperEditorStatistics.Companion.editorSettingsOpened(this);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        HelperEditorStatistics.Companion.editorSettingsClosed(this);
        super.onDismiss(dialog);
    }
}
