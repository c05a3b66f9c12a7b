/*
 * Feeds a list widget with a project's floors and, when editing is allowed and there are fewer
 * than three floors, one extra "add floor" button row at the end. setItemProject must run before
 * any row is bound, because getView reads the active floor from the stored project. Row actions go
 * from each FloorView to the shared OnFloorModifyListener, and the add row opens a FloorEdit
 * dialog whose result is passed on as onFloorCreate. Dragging uses ableToDraggingItem to allow a
 * drag, swapElements to reorder the local list and moveItemToNewPosition to report the move.
 */
package com.obrera.library.widget.editor.popup.floors;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FloorEdit;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.popup.floors.view.FloorButtonView;
import com.obrera.library.widget.editor.popup.floors.view.FloorView;

import java.util.ArrayList;
import java.util.List;

public class FloorsAdapter extends BaseAdapter {

	/**
	 * Returned by getItemId for any position outside the floor list, such as the add-button row.
	 */
	private final int INVALID_ID = -1;
	/**
	 * Each pair holds the floor's id in first, which getItemId returns, and the floor itself in
	 * second.
	 */
	private final List<Pair<Integer, ItemFloor>> list = new ArrayList<>();
	private ItemProject itemProject = null;
	private FloorView.OnFloorModifyListener listener = null;
	private final DialogLauncher dialogLauncher;
	private final boolean readOnly;

	public FloorsAdapter(DialogLauncher dialogLauncher, boolean readOnly) {
		this.dialogLauncher = dialogLauncher;
		this.readOnly = readOnly;
	}

	private void openFloorEditor(View v) {
		dialogLauncher
				.create(FloorEdit.class)
				.setData(itemProject)
				.setListener(this::dispatchFloorCreate)
				.launch();
	}

	/**
	 * The dialog hands back a raw Pair whose first element is cast to ItemFloor, so any other type
	 * there throws ClassCastException.
	 */
	private void dispatchFloorCreate(Pair pair) {
		if (listener != null) {
			listener.onFloorCreate((ItemFloor) pair.first);
		}
	}

	/**
	 * A drag needs a real floor (getItem gives null for the add row), editing enabled, and at
	 * least two floors to reorder.
	 */
	public boolean ableToDraggingItem(Object item) {
		return item != null && !readOnly && list.size() > 1;
	}

	@Override
	public int getCount() {
		// Example: two floors while editable gives 3 rows, the last being the add button; three
		// floors gives 3 rows with no button; read-only gives only the floors.
		return list.size() + ((list.size() < 3 && !readOnly) ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position >= list.size() ? null : list.get(position).second;
	}

	@Override
	public long getItemId(int position) {
		return position < 0 || position >= list.size() ? INVALID_ID : list.get(position).first;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is only the position just past the floors, which exists only when getCount added
		// the button row.
		return position == list.size() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New views are built only when no recycled view was passed in; the view type decides
		// between a floor row and the add button.
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				convertView = new FloorView(parent.getContext(), readOnly);
				((FloorView) convertView).setGrabButtonVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
			} else {
				FloorButtonView button = new FloorButtonView(parent.getContext());
				button.setText(R.string.add_floor);
				TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(button, DrawableUtils.INSTANCE.vector(button.getContext(), R.drawable.icon_plus, ContextCompat.getColor(button.getContext(), R.color.drawer_text)), null, null, null);
				button.setHeight((int) parent.getResources().getDimension(R.dimen.drawer_button_size));
				button.setOnClickListener(this::openFloorEditor);
				convertView = button;
			}
		}
		// Binding also runs for recycled rows, so grab visibility, listener and menu flags are
		// refreshed each time: duplicate shows while under three floors, remove while more than
		// one. The active floor is matched by reference.
		if (getItemViewType(position) == 0 && convertView instanceof FloorView) {
			ItemFloor itemFloor = list.get(position).second;
			convertView.setVisibility(View.VISIBLE);
			((FloorView) convertView).setGrabButtonVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
			((FloorView) convertView)
					.setOnFloorActiveListener(listener)
					.setButtons(list.size() < 3, list.size() > 1)
					.setItemFloor(itemFloor, itemFloor == itemProject.getActiveFloor());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Fails with NullPointerException if no listener was given through setItemProject.
	 */
	public void moveItemToNewPosition(Object item, int originPosition, int targetPosition) {
		listener.onFloorPositionChange((ItemFloor) item, originPosition, targetPosition);
	}

	/**
	 * Reloads the floors from the same project and listener, so setItemProject must have been
	 * called first.
	 */
	public void resetItemProject() {
		setItemProject(this.itemProject, this.listener);
	}

	public void setItemProject(ItemProject itemProject, FloorView.OnFloorModifyListener listener) {
		this.itemProject = itemProject;
		this.listener = listener;
		this.list.clear();
		this.list.addAll(itemProject.getFloors(false));
		notifyDataSetChanged();
	}

	/**
	 * Changes only the local order without notifyDataSetChanged; the caller refreshes the views
	 * and reports the move.
	 */
	public void swapElements(int indexOne, int indexTwo) {
		final Pair<Integer, ItemFloor> tmp = list.get(indexOne);
		list.set(indexOne, list.get(indexTwo));
		list.set(indexTwo, tmp);
	}
}
