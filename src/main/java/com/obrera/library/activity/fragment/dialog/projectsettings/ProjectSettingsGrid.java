/*
 * Binds the grid controls of the project settings dialog: a show-grid checkbox, a snap checkbox
 * and a grid-size picker. Each change copies projectSettings.oldViewOptions with one field
 * altered, passes the copy to setViewOptions, and logs a statistics event only when that call
 * returns true. Size is kept in centimeters but shown in the current MetricUnit, and the unit
 * field records which unit the picker value is in.
 */
package com.obrera.library.activity.fragment.dialog.projectsettings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.obrera.library.R;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.model.metricunit.MetricUnit;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.PropertiesInputView;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;

class ProjectSettingsGrid {

	private final PropertiesInputView viewPicker;
	private final String labelGridSize;
	private final MetricUnitManager metricUnitManager;
	/**
	 * Unit in which the picker's current value is expressed. It must change together with the
	 * picker value, or later conversions would read the number in the wrong unit.
	 */
	private MetricUnit unit;

	ProjectSettingsGrid(final ProjectSettings projectSettings, MetricUnitManager metricUnitManager, View view) {
		final ProjectSettingCheckboxView checkboxGrid = view.findViewById(R.id.grid_render);
		final ProjectSettingCheckboxView checkboxSnap = view.findViewById(R.id.grid_snap);
		final Context context = view.getContext();

		this.metricUnitManager = metricUnitManager;
		labelGridSize = context.getString(R.string.grid_size);
		viewPicker = ((PropertiesInputView) view.findViewById(R.id.grid_size))
			.setLabelPadding(
				context.getResources().getDimensionPixelSize(R.dimen.project_settings_margin), 0,
				context.getResources().getDimensionPixelSize(R.dimen.project_settings_margin), 0);

		checkboxGrid.setTitle(context.getString(R.string.show_grid));
		checkboxGrid.setChecked(projectSettings.oldViewOptions.gridRender);
		checkboxGrid.setOnCheckedChangeListener((checkboxView, isChecked) -> onGridRenderChanged(checkboxSnap, projectSettings, checkboxView, isChecked));

		checkboxSnap.setTitle(context.getString(R.string.snap_to_grid));
		checkboxSnap.setChecked(projectSettings.oldViewOptions.gridSnap);
		checkboxSnap.setOnCheckedChangeListener((checkboxView, isChecked) -> onGridSnapChanged(checkboxGrid, projectSettings, checkboxView, isChecked));

		unit = metricUnitManager.get();

		viewPicker.setValue((int) Math.round(metricUnitManager.fromCentimeters(projectSettings.oldViewOptions.gridSize, unit)), false);
		viewPicker.setSeekBarEnabled(true);
		viewPicker.changed().subscribe(new RxSubscriberSafe<Integer>() {
			@Override public void onNext(Integer value) {
				// Each picker value is converted back to centimeters using the unit the picker is
				// currently showing.
				if(projectSettings.setViewOptions(new ViewOptions.Builder(projectSettings.oldViewOptions)
					.setGridSize(metricUnitManager.toCentimeters((float) value, unit)))){
					onChanged(projectSettings);
				}
			}
		});

		onMetricUnitChanged();
	}

	private void onGridRenderChanged(ProjectSettingCheckboxView checkboxSnap, ProjectSettings projectSettings, CompoundButton checkboxView, boolean isChecked){
		// Checking the grid also checks snap, and checking snap also checks the grid. Unchecking
		// either box leaves the other as it is.
		if(isChecked) checkboxSnap.setChecked(true);
		if(projectSettings.setViewOptions(new ViewOptions.Builder(projectSettings.oldViewOptions).setGridRender(isChecked))){
			onChanged(projectSettings);
		}
	}

	private void onGridSnapChanged(ProjectSettingCheckboxView checkboxGrid, ProjectSettings projectSettings, CompoundButton checkboxView, boolean isChecked){
		if(isChecked) checkboxGrid.setChecked(true);
		if(projectSettings.setViewOptions(new ViewOptions.Builder(projectSettings.oldViewOptions).setGridSnap(isChecked))){
			onChanged(projectSettings);
		}
	}

	private void onChanged(ProjectSettings projectSettings) {
		HelperEditorStatistics.Companion.editorSettingsChanged(projectSettings, StatisticsEventEditor.Setting.grid);
	}

	void onMetricUnitChanged() {
		final MetricUnit unit = metricUnitManager.get();
		// The picker value is read in the old unit before this.unit is replaced, because
		// converting it with the new unit would misread it.
		final long value = metricUnitManager.toCentimeters(viewPicker.getValue(), this.unit);

		viewPicker.setLabel(labelGridSize, unit);
		// The range is 10 to 50 cm expressed in the current unit and rounded inward so both ends
		// stay within that span. For example, if a unit gives 3.94 for 10 cm and 19.69 for 50 cm,
		// the range is 4 to 19.
		viewPicker.setRange(
			(int) Math.ceil(metricUnitManager.fromCentimeters(10.0, unit)),
			(int) Math.floor(metricUnitManager.fromCentimeters(50.0, unit)));

		this.unit = unit;

		// Reapplies the same length in the new unit. For example, 20 cm in a unit with 0.3937 per
		// cm gives round(7.87) = 8.
		viewPicker.setValue((int) Math.round(metricUnitManager.fromCentimeters(value, unit)), true);
	}
}
