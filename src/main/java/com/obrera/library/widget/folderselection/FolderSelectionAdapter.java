/*
 * Feeds a list of folders to a ListView-style widget, with a fixed folders header row at position
 * 0 and one FolderSelectionView per folder below it, and remembers which folder the user tapped.
 * The constructor copies the given folders into its own list. getView rebinds recycled rows and
 * restores their selected state from the remembered folder.
 */
package com.obrera.library.widget.folderselection;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.model.Folder;
import com.obrera.library.services.utility.Formatter;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectionAdapter extends BaseAdapter {

	private final List<Folder> list = new ArrayList<>();
	private final Formatter formatter;

	private View selected = null;
	private Folder selectedFolder = null;

	public FolderSelectionAdapter(List<Folder> folders, Formatter formatter) {
		this.formatter = formatter;

		list.addAll(folders);
	}

	/**
	 * Assumes the view is a FolderSelectionView; only such rows get this click listener.
	 */
	private void setSelectedView(View view) {

		if (selected != null) {
			selected.setSelected(false);
		}

		view.setSelected(true);

		selected = view;
		selectedFolder = ((FolderSelectionView) view).getFolder();
	}

	@Override
	public int getCount() {
		// The header is shown only when there is at least one folder: 3 folders give 4 rows, and
		// an empty list gives none.
		return list.size() > 0 ? list.size() + 1 : 0;
	}

	public Folder getSelected() {
		return selectedFolder;
	}

	@Override
	public Folder getItem(int position) {
		// Positions are shifted by one for the header, so position 2 maps to the second folder and
		// position 0 returns null.
		return position > 0 ? list.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		boolean itemView = getItemViewType(position) == 1;

		if (view == null) {
			if (itemView) {
				view = new FolderSelectionView(parent.getContext());
				// Selection is tracked by folder. Clicking a row selects it and deselects the
				// previous one. getSelected returns the folder that was chosen.
				view.setOnClickListener((v) -> setSelectedView(v));
			} else {
				view = new TextView(parent.getContext());
				view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int)parent.getResources().getDimension(R.dimen.folder_selection_header_height))
				);
				((TextView) view).setTextColor(0xFF747474);
				((TextView) view).setText(parent.getContext().getText(R.string.folders));
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				view.setBackgroundColor(0xFFEDEDED);
				view.setBackgroundResource(R.drawable.folder_selection_header_background);
				view.setPadding((int)parent.getResources().getDimension(R.dimen.folder_selection_padding), 0, 0, 0);
			}
		}

		if (itemView) {
			((FolderSelectionView) view).setFolder(getItem(position), formatter);
			// Matching uses reference identity. A recycled view that no longer shows the selected
			// folder is dropped as the selected view, so the next click does not deselect a row
			// that now shows another folder.
			boolean isSelected = selectedFolder != null && getItem(position) == selectedFolder;
			view.setSelected(isSelected);
			if (isSelected) {
				selected = view;
			} else if (selected == view) {
				selected = null;
			}
		}

		return view;
	}

}
