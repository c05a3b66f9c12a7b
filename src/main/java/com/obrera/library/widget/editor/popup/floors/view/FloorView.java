/*
 * One floor row: a title that makes the floor active when tapped, an overflow menu to rename,
 * duplicate or remove it, and a drag handle. The owner binds it through setOnFloorActiveListener,
 * setButtons and setItemFloor, which also sets the active state. In read-only mode the menu and
 * handle are hidden and the title reaches the right edge. Colors are recomputed from
 * drawable-state callbacks and whenever the active state changes: pressed parts get theme colors
 * with white content, the active row a light tinted background, other rows white. Each action goes
 * to OnFloorModifyListener and is dropped when no listener is set.
 */
package com.obrera.library.widget.editor.popup.floors.view;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.services.utility.ColorUtils;
import com.obrera.library.widget.ImageButtonWithStates;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.TextViewWithStates;
import com.obrera.library.widget.ViewStateUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

public class FloorView extends FrameLayout {

	private TextViewWithStates titleView;
	private ImageButtonWithStates buttonMenu, grabButton;
	private OnFloorModifyListener listener = null;
	private ItemFloor itemFloor = null;
	/**
	 * Shows the duplicate menu entry; set by setButtons.
	 */
	private boolean clone = false;
	/**
	 * Shows the remove menu entry; set by setButtons.
	 */
	private boolean delete = false;
	private boolean active = false;
	private final boolean readOnly;

	public FloorView(Context context, boolean readOnly) {
		super(context);

		inflate(context, R.layout.view_floor, this);
		titleView = findViewById(R.id.floor_title);
		titleView.setOnClickListener(this::onTitleClick);
		// A state change of the title recolors the whole row, buttons included.
		titleView.setOnDrawableStateChangedListener(this::resetColors);
		buttonMenu = findViewById(R.id.button_menu);
		grabButton = findViewById(R.id.grab_button);

		this.readOnly = readOnly;

		// In read-only mode no menu click or state listener is attached.
		if (readOnly) {
			buttonMenu.setVisibility(View.GONE);
			LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
			params.rightMargin = 0;
			titleView.setLayoutParams(params);
		} else {
			setOnDrawableStateForButton(buttonMenu);
			buttonMenu.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_menu, ContextCompat.getColor(getContext(), R.color.item_properties_label)));
			buttonMenu.setOnClickListener(this::showFloorMenu);
			grabButton.setImageDrawable(DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_drag_handle, ContextCompat.getColor(getContext(), R.color.item_properties_label)));
		}
	}

	/**
	 * Tapping the floor that is already active does nothing; otherwise the row highlights itself
	 * before the listener is told.
	 */
	private void onTitleClick(View v) {
		if (!active) {
			setActive(true);
			if (listener != null) {
				listener.onFloorActive(itemFloor);
			}
		}
	}

	private void showFloorMenu(View v) {
		PopupMenuTinted popup = new PopupMenuTinted(getContext(), v, R.menu.floor, R.color.popupmenu_icon, this::onFloorMenuItemClick);
		popup.setIcon(getContext(), R.id.action_rename, R.drawable.icon_pencil);
		popup.setIcon(getContext(), R.id.action_duplicate, R.drawable.icon_clone).setVisible(clone);
		popup.setIcon(getContext(), R.id.action_remove, R.drawable.icon_trash).setVisible(delete);
		popup.show();
	}

	private boolean onFloorMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_rename) {
			if (listener != null) {
				listener.onFloorEdit(itemFloor);
			}
			return true;
		} else if (id == R.id.action_duplicate) {
			if (listener != null) {
				listener.onFloorClone(itemFloor);
			}
			return true;
		} else if (id == R.id.action_remove) {
			if (listener != null) {
				listener.onFloorDelete(itemFloor);
			}
			return true;
		}
		// Returning false for unknown ids leaves the item unhandled by this listener.
		return false;
	}

	private int getDefaultColor() {
		// -1 is opaque white; the active row mixes the theme color with white at a 0.25 weight,
		// and other rows stay white.
		return active ? ColorUtils.blendColors(ContextCompat.getColor(getContext(), R.color.main_theme_color), -1, 0.25F) : -1;
	}

	private void tintButton(ImageButtonWithStates button) {
		boolean isPressed = ViewStateUtils.INSTANCE.isStateActive(button);
		DrawableUtils.INSTANCE.tint(button.getDrawable(), isPressed ? -1 : ContextCompat.getColor(getContext(), R.color.item_properties_label));
		// Pressed gives a white icon on the active background; otherwise the icon uses the label
		// color over the row's default background.
		button.setBackgroundColor(isPressed ? ContextCompat.getColor(getContext(), R.color.catalog_icon_active) : getDefaultColor());
	}

	/**
	 * Runs on title state changes and from setActive; when editable, the menu button's own state
	 * listener can then repaint that button during its own press.
	 */
	private void resetColors() {
		boolean isPressed = ViewStateUtils.INSTANCE.isStateActive(titleView);
		titleView.setTextColor(isPressed ? -1 : ContextCompat.getColor(getContext(), R.color.item_properties_text));
		int color = isPressed ? ContextCompat.getColor(getContext(), R.color.main_theme_color) : getDefaultColor();
		buttonMenu.setBackgroundColor(color);
		titleView.setBackgroundColor(color);
		int drawableColor = isPressed ? -1 : ContextCompat.getColor(getContext(), R.color.item_properties_label);
		buttonMenu.setDrawableColor(drawableColor);
		grabButton.setBackgroundColor(color);
		grabButton.setDrawableColor(drawableColor);
	}

	/**
	 * set checked or not checked current view
	 *
	 * @param active - boolean value
	 */
	private void setActive(boolean active) {
		this.active = active;
		this.resetColors();
		// Forces a redraw so the new background shows at once.
		invalidate();
	}

	private void setOnDrawableStateForButton(final ImageButtonWithStates button) {
		button.setOnDrawableStateChangedListener(() -> tintButton(button));
	}

	public FloorView setButtons(boolean clone, boolean delete) {
		this.clone = clone;
		this.delete = delete;
		return this;
	}

	public void setGrabButtonVisibility(int grabButtonVisibility) {
		// Read-only always hides the handle, whatever value is passed.
		grabButton.setVisibility(readOnly ? View.GONE : grabButtonVisibility);
	}

	public FloorView setItemFloor(ItemFloor itemFloor, boolean active) {
		this.itemFloor = itemFloor;
		// A null floor clears the title text.
		titleView.setText(itemFloor == null ? null : itemFloor.title);
		setActive(active);
		return this;
	}

	public FloorView setOnFloorActiveListener(FloorView.OnFloorModifyListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Callbacks for each floor action: the row fires active, edit, clone and delete, while the
	 * adapter fires create and position change.
	 */
	public interface OnFloorModifyListener {
		void onFloorActive(ItemFloor item);
		void onFloorCreate(ItemFloor row);
		void onFloorEdit(ItemFloor item);
		void onFloorClone(ItemFloor item);
		void onFloorDelete(ItemFloor item);
		void onFloorPositionChange(ItemFloor item, int origin, int target);
	}
}
