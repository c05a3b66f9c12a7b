/*
 * Shows a menu resource as a vertical list inside a popup panel. The menu is inflated into the
 * Menu of a PopupMenu, which serves only as an item container. Three known actions get tinted
 * icons, and a BaseAdapter draws each item as a text row with its icon. A row click passes that
 * MenuItem to the caller's listener. The base header is hidden and the list is placed as
 * wrap-content content.
 */
package com.obrera.library.widget.popupview;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.widget.drawable.DrawableUtils;

public class PopupViewMenu extends PopupView {

	@ColorInt
	private final int iconColor;

	public PopupViewMenu(FragmentActivity activity, @MenuRes int menuId, @NonNull MenuItem.OnMenuItemClickListener clickListener) {
		super(activity);

		final FrameLayout frameLayout = new FrameLayout(activity);
		final ListView listView = new ListView(activity);

		listView.setDividerHeight(0);

		frameLayout.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		iconColor = ContextCompat.getColor(activity, R.color.popupmenu_icon);

		// The PopupMenu is used here only to obtain a Menu instance to inflate into.
		final Menu menu = new PopupMenu(getContext(), frameLayout).getMenu();
		final MenuInflater popupMenuInflater = new MenuInflater(activity);

		popupMenuInflater.inflate(menuId, menu);

		// setIcon ignores ids that are not in the inflated menu, so any menu resource can be
		// passed.
		setIcon(activity, menu, R.id.action_new_project, R.drawable.icon_new_project);
		setIcon(activity, menu, R.id.action_import_project, R.drawable.icon_import);
		setIcon(activity, menu, R.id.action_new_folder, R.drawable.icon_folder_plus);

		// Below KitKat the import action is removed before the adapter is built, so it never
		// appears in the list.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			menu.removeItem(R.id.action_import_project);
		}

		listView.setAdapter(new MenuAdapter(menu));
		// Looks up the item by the clicked position through the adapter.
		listView.setOnItemClickListener((parent, view, position, id) -> clickListener.onMenuItemClick((MenuItem) parent.getAdapter().getItem(position)));

		findViewById(R.id.editor_popup_header).setVisibility(GONE);
		setContentView(frameLayout, false);
	}

	private void setIcon(Context context, Menu menu, @IdRes int id, @DrawableRes int iconId) {
		final MenuItem item = menu.findItem(id);

		if (item != null) {
			item.setIcon(DrawableUtils.INSTANCE.vector(context, iconId, iconColor));
		}
	}

	private class MenuAdapter extends BaseAdapter {

		private final Menu menu;

		private MenuAdapter(Menu menu) {
			this.menu = menu;
		}

		@Override
		public int getCount() {
			return menu.size();
		}

		@Override
		public MenuItem getItem(int position) {
			return menu.getItem(position);
		}

		@Override
		public long getItemId(int id) {
			// The position is used as the item id.
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// The inflated root must be a TextView. Its colour is set only when the row is
			// created, and recycled rows keep it.
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu, parent, false);
				((TextView) view).setTextColor(iconColor);
			}

			final MenuItem item = getItem(position);
			final TextView textView = (TextView) view;
			
			if (item != null) {
				textView.setText(item.getTitle());
				com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, item.getIcon(), null, null, null);
			}

			return view;
		}
	}
}
