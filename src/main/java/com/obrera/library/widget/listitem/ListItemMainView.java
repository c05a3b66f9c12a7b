/*
 * Base view for a list row that shows a title, a date, an optional status icon and an overflow
 * menu. Subclasses supply the menu contents, the menu actions and the whole-row click. The
 * constructor binds the views from the shared layout and routes the menu button and row clicks to
 * the abstract hooks, and subclasses call the protected setItem to fill the row.
 */
package com.obrera.library.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.obrera.library.R;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.drawable.DrawableUtils;

import java.util.Date;

public abstract class ListItemMainView<T> extends ListItemView {

	private final TextView viewTitle;
	private final TextView viewDate;
	private final ImageView viewIcon;

	private final Formatter formatter;

	private boolean canMoveToFolder = true;

	/**
	 * Held in a field so every menu built by createMenu reports to the same handler.
	 */
	private final PopupMenu.OnMenuItemClickListener menuListener = (item) -> ListItemMainView.this.handleMenuItem(item);

	public ListItemMainView(Context context, BitmapTargetManager bitmapTargetManager, Formatter formatter, boolean showRemoveFromFolder) {
		super(context, R.layout.view_list_item, bitmapTargetManager);

		this.formatter = formatter;

		viewTitle = this.findViewById(R.id.title);
		viewDate = this.findViewById(R.id.date);
		viewIcon = this.findViewById(R.id.icon_cloud);

		ImageView viewOptions = this.findViewById(R.id.icon_menu);

		viewOptions.setImageDrawable(DrawableUtils.INSTANCE.vector(context, R.drawable.icon_menu, 0xFF767676));

		this.findViewById(R.id.button_menu).setOnClickListener(v -> this.showMenu(showRemoveFromFolder, v));
		this.setOnClickListener(this::onWholeClick);
	}

	/**
	 * When isMenuUsable is false the item is reported as unhandled and onMenuItemClicked is not
	 * called at all.
	 */
	private boolean handleMenuItem(MenuItem item) {
		return isMenuUsable() && onMenuItemClicked(item.getItemId());
	}

	/**
	 * A fresh menu is built on each tap, so it reflects the canMoveToFolder value from the latest
	 * setItem.
	 */
	private void showMenu(boolean showRemoveFromFolder, View v) {
		PopupMenuTinted popup = this.createMenu(showRemoveFromFolder, menuListener, canMoveToFolder);

		popup.show();
	}

	private void onWholeClick(View v) {
		onClickWhole();
	}

	protected void setItem(String title, Date date, boolean modelChanged, boolean canMoveToFolder, @DrawableRes Integer drawableRes, @ColorRes Integer drawableColor) {

		this.canMoveToFolder = canMoveToFolder;

		viewTitle.setText(title);

		// Without a title the date is centered vertically in the row; with one it sits at the
		// bottom, below the title.
		if (title == null || title.isEmpty()) {
			viewDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else {
			viewDate.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		}

		viewDate.setText(formatter.dateForCurrentLanguage(getContext(), date));

		// Title and date are refreshed on every call, but the image reload and the icon update run
		// only when the bound model changed.
		if (!modelChanged) return;

		loadImage((int)getResources().getDimension(R.dimen.project_view_width));

		Drawable drawable = null;

		if (drawableRes != null) {
			VectorDrawableCompat drawableForUser = VectorDrawableCompat.create(getResources(), drawableRes, null);

			if (drawableForUser != null) {
				// A missing color falls back to white, and mutate keeps the tint from changing
				// other users of the same drawable resource.
				int drawableColorRes = drawableColor == null ? Color.WHITE : ContextCompat.getColor(getContext(), drawableColor);

				drawableForUser.mutate().setTint(drawableColorRes);
			}

			drawable = drawableForUser;
		}

		viewIcon.setImageDrawable(drawable);
		// A null resource, or one VectorDrawableCompat cannot load, removes the icon from the
		// layout with GONE.
		viewIcon.setVisibility(drawable == null ? GONE : VISIBLE);
	}

	protected abstract PopupMenuTinted createMenu(boolean showRemoveFromFolder, PopupMenu.OnMenuItemClickListener menuListener, boolean canMoveToFolder);

	protected abstract boolean isMenuUsable();

	protected abstract void onClickWhole();

	protected abstract boolean onMenuItemClicked(int itemId);

	public abstract void setItem(@NonNull T model, boolean canMoveToFolder);
}
