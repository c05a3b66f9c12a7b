/*
 * Shows the project's floors in a list and turns each floor action reported by the rows into a
 * change of the project. The constructor injects the dialog launcher before it builds the adapter,
 * which needs it, and registers this view with the adapter as the listener for floor changes.
 * Every change then ends in onChanged, which records the action, reloads the adapter, saves the
 * project and reloads the editor. Reordering starts with a long press, which arms a drag; touch
 * events then swap rows live and commit the final move when the finger lifts.
 */
package com.obrera.library.widget.editor.popup.floors;

import android.annotation.SuppressLint;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FloorEdit;
import com.obrera.library.application.Application;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.builder.ItemCloner;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.widget.editor.helper.CloneItemCallback;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.popup.EditorPopupBuilder;
import com.obrera.library.widget.editor.popup.floors.view.FloorView;
import com.obrera.library.widget.popupview.PopupView;

import javax.inject.Inject;

/**
 * The floors of the project: pick the active one, add, rename, duplicate, delete, and drag a row
 * (long press) to reorder them. Each change is saved and the editor shows the active floor again.
 */
public class FloorsPopupView extends PopupView implements FloorView.OnFloorModifyListener {

    private final HelperEditor helper;
    private final ItemProject itemProject;
    private final HelperEditorStatistics statistics;
    private final FloorsAdapter adapter;
    private final ListView listView;

    /**
     * Row where the current drag started and row where the dragged floor now sits; both are -1
     * when no drag is armed, which is the first thing onTouchDrag checks.
     */
    private int dragOrigin = -1;
    private int dragPosition = -1;

    @Inject
    protected DialogLauncher dialogLauncher;

    @SuppressLint("ClickableViewAccessibility")
    public FloorsPopupView(final FragmentActivity activity, final HelperEditor helper, final ItemProject itemProject,
                           final boolean readOnly, final HelperEditorStatistics statistics, final EditorPopupBuilder editorPopupBuilder) {
        super(activity);

        // Must run before the adapter is created, because dialogLauncher stays null until
        // injection fills it.
        Application.getComponent().inject(this);

        this.helper = helper;
        this.itemProject = itemProject;
        this.statistics = statistics;

        setTitle(getResources().getString(R.string.floors), null);

        adapter = new FloorsAdapter(dialogLauncher, readOnly);
        listView = new ListView(activity);
        listView.setAdapter(adapter);
        // The long press only arms the drag; the touch listener takes over only while dragOrigin
        // is set, so plain taps and scrolls still reach the list.
        listView.setOnItemLongClickListener(this::onItemLongClick);
        listView.setOnTouchListener((v, event) -> onTouchDrag(event));
        setContentView(listView, false);

        // Called last, once the list exists; passing this makes the view the listener for the
        // rows' floor actions.
        adapter.setItemProject(itemProject, this);
    }

    /**
     * Returns false for a row the adapter will not drag, so the long press is not consumed;
     * otherwise both drag indices start at the pressed row.
     */
    private boolean onItemLongClick(final AdapterView<?> parent, final android.view.View view, final int position, final long id) {
        if (!adapter.ableToDraggingItem(adapter.getItem(position))) {
            return false;
        }
        dragOrigin = dragPosition = position;
        return true;
    }

    /**
     * While a row is dragged, it swaps places with each row the finger passes over; the new order
     * is applied to the project when the finger lifts.
     */
    private boolean onTouchDrag(final MotionEvent event) {
        // With no drag armed, false lets the ListView handle the event itself, for example to
        // scroll or click.
        if (dragOrigin < 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                final int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                // Moves only onto another real row, because pointToPosition gives INVALID_POSITION
                // off the rows. Dragging from row 1 down over rows 2 and 3 swaps 1 with 2 and then
                // 2 with 3, which leaves dragPosition at 3.
                if (position != ListView.INVALID_POSITION && position != dragPosition && adapter.getItem(position) != null) {
                    adapter.swapElements(dragPosition, position);
                    dragPosition = position;
                    adapter.notifyDataSetChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both indices are copied and reset before the move is applied, so the next events
                // fail the check above. If the finger ends on the starting row, nothing is
                // applied.
                final int origin = dragOrigin;
                final int target = dragPosition;
                dragOrigin = dragPosition = -1;
                if (origin != target) {
                    // After the live swaps the dragged floor sits at target, so getItem(target)
                    // returns it; in the example above, origin 1 and target 3 move that floor to
                    // position 3 in the project.
                    adapter.moveItemToNewPosition(adapter.getItem(target), origin, target);
                }
                return true;
        }
        // Other actions during a drag are consumed too, so the list does not act on them while a
        // row is being dragged.
        return true;
    }

    /**
     * Common end of every floor action, in this order: statistics, an adapter reload from the
     * project, a save, clearing the editor's selection, reloading the project into the editor, and
     * rebuilding the options menu.
     */
    private void onChanged(final StatisticsEventEditor.FloorAction action) {
        statistics.editorFloorsChanged(action);
        adapter.resetItemProject();
        helper.saveProject(false);
        helper.getEditor().setSelected(null).subscribe(new com.obrera.library.services.rx.RxSubscriberSafe<>());
        helper.getEditor().setItemProject(itemProject).subscribe(new com.obrera.library.services.rx.RxSubscriberSafe<>());
        helper.invalidateOptionsMenu();
    }

    @Override
    public void onFloorActive(final ItemFloor item) {
        itemProject.setActiveFloor(item);
        onChanged(StatisticsEventEditor.FloorAction.active);
    }

    @Override
    public void onFloorCreate(final ItemFloor row) {
        // A null row still counts as a create for statistics and refresh; the active floor just
        // stays as it was.
        if (row != null) {
            itemProject.setActiveFloor(row);
        }
        onChanged(StatisticsEventEditor.FloorAction.create);
    }

    @Override
    public void onFloorEdit(final ItemFloor item) {
        // getFloorNumber may return null, and the dialog then receives -1 as its id.
        final Integer number = itemProject.getFloorNumber(item);
        dialogLauncher
                .create(FloorEdit.class)
                .setData(itemProject)
                .setArguments(new BundleBuilder().set(Key.id, number == null ? -1L : (long) number))
                .setListener((Pair pair) -> onChanged(StatisticsEventEditor.FloorAction.rename))
                .launch();
    }

    @Override
    public void onFloorClone(final ItemFloor item) {
        // With no free floor number, nothing is cloned, saved or recorded.
        final Integer position = itemProject.getNextFreeFloorNumber();
        if (position == null) {
            return;
        }
        // The clone is stored under the free number, next to the source floor rather than in its
        // place.
        final ItemFloor clone = ItemCloner.clone(item, itemProject, new CloneItemCallback(itemProject));
        itemProject.setFloor(clone, position);
        onChanged(StatisticsEventEditor.FloorAction.duplicate);
    }

    @Override
    public void onFloorDelete(final ItemFloor item) {
        itemProject.removeFloor(item);
        onChanged(StatisticsEventEditor.FloorAction.remove);
    }

    @Override
    public void onFloorPositionChange(final ItemFloor item, final int origin, final int target) {
        // Only target is passed on to the project; origin is not used here.
        itemProject.moveFloorToNewPosition(item, target);
        onChanged(StatisticsEventEditor.FloorAction.ordering);
    }
}
