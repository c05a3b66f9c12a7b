/*
 * Renders one snapshot as a grid list item and handles taps and menu actions on it. setItem stores
 * the model, passes the title, the creation date and a cloud icon (chosen by whether the item is
 * local) to the base view, and shows or hides a preloader overlay based on the snapshot status. A
 * tap on the item or on the overlay opens the snapshot pager, with the list's scroll position
 * saved as the previous content. Menu actions go to the view model, to dialogs and to statistics
 * events. All of these read the model last stored by setItem, and the folder given to setFolder,
 * if any, is added to the open request.
 */
package com.obrera.library.widget.listitem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.fragment.snapshots.SnapshotListViewModel;
import com.obrera.library.activity.fragment.snapshots.SnapshotPager;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Folder;
import com.obrera.library.model.SnapshotItem;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventSnapshots;
import com.obrera.library.services.Key;
import com.obrera.library.services.Share;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.PopupMenuTinted;
import com.obrera.library.widget.preloader.PreloaderBoxView;
import com.obrera.library.widget.preloader.PreloaderContainer;
import com.obrera.library.widget.preloader.PreloaderViewAdapter;

public class ListItemSnapshotView extends ListItemMainView<SnapshotItem> {

	/**
	 * Null until setItem runs. isMenuUsable and onClickWhole check for null, but image loading and
	 * the menu actions read it directly, so setItem must have run before they are used.
	 */
	private SnapshotItem model = null;
	private Folder modelFolder = null;
	/**
	 * Created on the first in-progress status and reused afterwards; when progress ends it is
	 * hidden, not removed from the layout.
	 */
	private PreloaderContainer preloader = null;
	private final Activity activity;
	private final DialogLauncher dialogLauncher;
	private final SnapshotListViewModel snapshotListViewModel;

	/**
	 * Resizes the image and its parent frame, then sets the menu button's top margin to the image
	 * height so the button sits just below the image. The casts require FrameLayout params in the
	 * inflated layout.
	 */
	public ListItemSnapshotView(Activity activity, BitmapTargetManager targetManager, Formatter formatter, DialogLauncher dialogLauncher, boolean selectMode, SnapshotListViewModel snapshotListViewModel) {
		super(activity, targetManager, formatter, selectMode);

		this.activity = activity;
		this.dialogLauncher = dialogLauncher;

		final View image = findViewById(R.id.image);
		final FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();

		imageParams.height = (int) getResources().getDimension(R.dimen.snapshot_view_image_height);
		image.setLayoutParams(imageParams);

		// This parent frame is also where setInProgress later adds the preloader overlay.
		final View frameFooter = (View) image.getParent();
		final FrameLayout.LayoutParams frameFooterParams = (FrameLayout.LayoutParams) frameFooter.getLayoutParams();

		frameFooterParams.height = (int) getResources().getDimension(R.dimen.snapshot_view_height);
		frameFooter.setLayoutParams(frameFooterParams);

		final View menuIcon = findViewById(R.id.button_menu);
		final FrameLayout.LayoutParams menuIconParams = (FrameLayout.LayoutParams) menuIcon.getLayoutParams();

		menuIconParams.topMargin = (int) getResources().getDimension(R.dimen.snapshot_view_image_height);
		menuIcon.setLayoutParams(menuIconParams);

		this.snapshotListViewModel = snapshotListViewModel;
	}

	/**
	 * Returns this so calls can be chained; passing null means no folder bundle is sent when the
	 * item is opened.
	 */
	public ListItemSnapshotView setFolder(Folder folder) {
		modelFolder = folder;
		return this;
	}

	@Override
	protected boolean isMenuUsable() {
		return model != null;
	}

	@Override
	protected BitmapLoader.LoadInfo loadImageStart(BitmapTarget target, int complexity) {
		// Delegates to the view model with the current model, the requested complexity and the
		// target, and returns its load info to the base class.
		return snapshotListViewModel.getSnapshotImage(getContext(), model, complexity, target);
	}

	@Override
	public void setItem(@NonNull SnapshotItem item, boolean isModeSelectVisible) {
		this.model = item;

		final int status = model.getStatus();

		setItem(model.getTitle(), model.getDateCreated(), true, isModeSelectVisible, item instanceof SnapshotLocal ? R.drawable.icon_cloud_off : R.drawable.icon_cloud, null);
		// statuses 2, 3 and 5 show the preloader; 5 shows it with an error message
		setInProgress(status == 3 || status == 2 || status == 5, status == 5);
	}

	@Override
	protected void onClickWhole() {

		if (model == null) {
			return;
		}

		// Identifies the snapshot by its id and its concrete class name.
		final BundleBuilder bundle = new BundleBuilder()
			.set(Key.id, model.getId().longValue())
			.set(Key.className, model.getClass().getName());

		if (modelFolder != null) {
			bundle.set(Key.folder, modelFolder.toBundle());
		}

		StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.open, null);

		// The previous request rebuilds SnapshotList from the grid's bundle, which includes the
		// scroll position. The cast requires this view to be a direct child of a GridRecyclerView.
		new ContentRequestBuilder(SnapshotPager.class, bundle.build())
			.setPrevious(new ContentRequestBuilder(SnapshotList.class, ((GridRecyclerView) getParent()).getContentBundleWithScrollPosition()))
			.request();
	}

	@Override
	protected PopupMenuTinted createMenu(boolean folderVisible, PopupMenu.OnMenuItemClickListener clickListener, boolean isMenuUsable) {

		final PopupMenuTinted menu = new PopupMenuTinted(getContext(), findViewById(R.id.icon_menu), R.menu.snapshot, R.color.popupmenu_icon, clickListener);

		menu.setIcon(getContext(), R.id.action_share, R.drawable.icon_share);
		menu.setIcon(getContext(), R.id.action_move, R.drawable.icon_moveto)
			.setVisible(isMenuUsable);
		menu.setIcon(getContext(), R.id.action_remove, R.drawable.icon_trash);
		menu.setIcon(getContext(), R.id.action_remove_from_folder, R.drawable.icon_trash)
			.setVisible(folderVisible);

		return menu;
	}

	@Override
	protected boolean onMenuItemClicked(int menuItemId) {

		// Returns true for move, remove-from-folder and archive; share and any unknown id return
		// false.
		if (menuItemId == R.id.action_share) {

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.share, null);

			new Share(getContext(), model).share(activity);

			return false;

		} else if (menuItemId == R.id.action_remove_from_folder) {

			// The start event is logged, the move is called, and the success event is logged right
			// after the call without checking any result.
			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.remove_from_folder, null);

			snapshotListViewModel.move(model);

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.remove_from_folder, StatisticsEvent.Factory.FormState.success);

		} else if (menuItemId == R.id.action_move) {

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.to_folder, null);

			// Opens the folder picker with the same id and class name keys used when opening the
			// item.
			dialogLauncher.create(FolderSelection.class)
				.setArguments(new BundleBuilder()
					.set(Key.id, model.getId().longValue())
					.set(Key.className, model.getClass().getName())
					.set(Key.folderType, 2))
				.launch();

		} else if (menuItemId == R.id.action_remove) {

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.archive, null);

			final String snapshotName = getContext().getString(R.string.snapshot_lc);

			// Archiving happens only in the confirmation callback, not here.
			ConfirmDeleteMessage.show(dialogLauncher, snapshotName, this::onArchiveConfirmed);

		} else {
			return false;
		}

		return true;
	}

	private void onArchiveConfirmed(Boolean confirmed) {
		// A null or false answer leaves the snapshot untouched and logs no success event.
		if (confirmed != null && confirmed) {
			snapshotListViewModel.delete(getContext(), model);

			StatisticsEventSnapshots.INSTANCE.snapshotsSnapshotAction(StatisticsEventSnapshots.Action.archive, StatisticsEvent.Factory.FormState.success);
		}
	}

	/**
	 * The overlay covers the image, so clicks on it are forwarded to the same open action as a tap
	 * on the item.
	 */
	private void onPreloaderClicked(View v) {
		onClickWhole();
	}

	/**
	 * Status 5 gives inProgress true and error true, so the overlay shows the formatted error
	 * message; status 2 or 3 shows the rendering text; any other status hides an existing overlay
	 * and creates none.
	 */
	private void setInProgress(boolean inProgress, boolean error) {
		if (!inProgress) {
			if (preloader != null)
				preloader.get().hide();

			return;
		}

		if (preloader == null) {

			final PreloaderBoxView preloaderView = new PreloaderBoxView(getContext());

			preloader = new PreloaderContainer();
			preloader.set(preloaderView).setScrimColor(PreloaderViewAdapter.COLOR_TRANSPARENT);

			final ViewGroup frameFooter = (ViewGroup) findViewById(R.id.image).getParent();
			// The height equals the image height, so the overlay covers only the image area of the
			// frame.
			final FrameLayout.LayoutParams preloaderLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.snapshot_view_image_height)
			);

			frameFooter.addView(preloaderView, preloaderLayoutParams);
			preloaderView.setOnClickListener(this::onPreloaderClicked);
		}

		if (error) {
			preloader.get().showMessage(ErrorMessageException.getError(getContext(), getResources().getString(R.string.error_snapshot_failed)));
		} else {
			preloader.get().show(getResources().getString(R.string.rendering), false);
		}
	}
}
