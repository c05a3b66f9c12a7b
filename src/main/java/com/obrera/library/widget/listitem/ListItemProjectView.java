/*
 * Shows one project in the projects list. The status icon comes from the sync state and login, the
 * thumbnail from a remote source with a local fallback, and an overflow menu offers share, rename,
 * delete, move, duplicate and removal from a folder. setItem stores the project and passes the
 * display data to the base class. recycle clears it, so later clicks and menu actions do nothing
 * until the next bind. Menu actions log a statistics event, then either change the project through
 * ProjectManager or open a dialog with the project id.
 */
package com.obrera.library.widget.listitem;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.FolderSelection;
import com.obrera.library.activity.fragment.dialog.ProjectRename;
import com.obrera.library.activity.fragment.dialog.message.ConfirmDeleteMessage;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.Share;
import com.obrera.library.services.bitmaploader.BitmapLoader;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.GridRecyclerView;
import com.obrera.library.widget.PopupMenuTinted;

public class ListItemProjectView extends ListItemMainView<Project> {

	private final Activity activity;
	private final DialogLauncher dialogLauncher;
	private final MessageManager messageManager;
	private final ProjectManager projectManager;
	private final UserManager userManager;
	private Project model = null;

	public ListItemProjectView(
		Activity activity,
		BitmapTargetManager bitmapTargetManager,
		ProjectManager projectManager,
		Formatter formatter,
		DialogLauncher dialogLauncher,
		MessageManager messageManager,
		boolean showRemoveFromFolder,
		UserManager userManager
	) {
		super(activity, bitmapTargetManager, formatter, showRemoveFromFolder);

		this.activity = activity;
		this.dialogLauncher = dialogLauncher;
		this.projectManager = projectManager;
		this.userManager = userManager;
		this.messageManager = messageManager;
	}

	/**
	 * A null or false answer from the confirm dialog leaves the project untouched; only true
	 * deletes it, posts projectsChanged and logs success.
	 */
	private void deleteIfConfirmed(Project model, Boolean confirmed) {
		if (confirmed != null && confirmed) {
			projectManager.delete(model);
			Events.projectsChanged.post();
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.archive, StatisticsEvent.Factory.FormState.success);
		}
	}

	@Override
	protected PopupMenuTinted createMenu(boolean showRemoveFromFolder, PopupMenu.OnMenuItemClickListener menuListener, boolean canMoveToFolder) {

		PopupMenuTinted popup = new PopupMenuTinted(getContext(), findViewById(R.id.icon_menu), R.menu.project, R.color.popupmenu_icon, menuListener);
		// Share is offered only for a project with a uid; move and remove-from-folder follow the
		// flags passed in by the caller.
		popup.setIcon(getContext(), R.id.action_share, R.drawable.icon_share).setVisible(model.uid != null);
		popup.setIcon(getContext(), R.id.action_rename, R.drawable.icon_rename);
		popup.setIcon(getContext(), R.id.action_remove, R.drawable.icon_trash);
		popup.setIcon(getContext(), R.id.action_move, R.drawable.icon_moveto).setVisible(canMoveToFolder);
		popup.setIcon(getContext(), R.id.action_duplicate, R.drawable.icon_clone);
		popup.setIcon(getContext(), R.id.action_remove_from_folder, R.drawable.icon_trash).setVisible(showRemoveFromFolder);
		return popup;
	}

	@Override
	protected boolean isMenuUsable() {
		return model != null;
	}

	@Override
	@WorkerThread
	protected BitmapLoader.LoadInfo loadImageFallbackStart(Context context, BitmapTarget target, int maxSize) {
		// Runs on a worker thread and reads the image from local storage as the fallback for the
		// remote load.
		return projectManager.getProjectImageLocal(context, model, maxSize, target);
	}

	@Override
	protected BitmapLoader.LoadInfo loadImageStart(BitmapTarget target, int maxSize) {
		BitmapLoader.LoadInfo loadInfo = projectManager.getProjectImageRemote(model, maxSize, target);

		// With no remote load to wait for, the target receives an empty result right away instead
		// of staying pending.
		if (loadInfo == null) {
			target.setResult(null, null);
		}

		return loadInfo;
	}

	@Override
	protected void onClickWhole() {
		// Nothing happens for a recycled row. The previous-screen request captures the projects
		// screen with the list's scroll position, which requires the parent to be a
		// GridRecyclerView.
		if (model == null) return;

		StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.open, null);

		new ContentRequestBuilder(
			model,
			false,
			null,
			true
		).setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.projects, true)
		.setPrevious(new ContentRequestBuilder(
			Projects.class,
			((GridRecyclerView) getParent()).getContentBundleWithScrollPosition()
		)).request();
	}

	@Override
	protected boolean onMenuItemClicked(int id) {

		BundleBuilder bundle = new BundleBuilder();
		// The project is copied to a local so the dialog callback below keeps the same project
		// even if the row is recycled before the user answers.
		Project model = this.model;

		if (model == null) return false;

		if (id == R.id.action_share) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.share, null);

			new Share(getContext(), model, projectManager).share(activity);

		} else if (id == R.id.action_remove) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.archive, null);

			// Deletion waits for the confirmation result, so only the attempt is logged here.
			ConfirmDeleteMessage.show(dialogLauncher, getContext().getString(R.string.project_lc), (result) -> deleteIfConfirmed(model, result));
			return true;
		} else if (id == R.id.action_remove_from_folder) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.remove_from_folder, null);

			// A folderId of 0 detaches the project from its folder. The save is not awaited, so
			// projectsChanged and the success event are posted without waiting for it to finish.
			model.folderId = 0L;
			projectManager.save(userManager.getLoggedIn(), model).subscribe(new RxSubscriberSafe<>());

			Events.projectsChanged.post();

			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.remove_from_folder, StatisticsEvent.Factory.FormState.success);
			return true;
		} else if (id == R.id.action_duplicate) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.duplicate, null);

			// Success is logged in onCompleted and failures are queued as messages; the emitted
			// copy is not used here.
			projectManager.duplicate(userManager.getLoggedIn(), getContext(), model.getId().longValue()).subscribe(new RxSubscriberSafe<Project>() {
				@Override
				public void onCompleted() {
					StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.duplicate, StatisticsEvent.Factory.FormState.success);
					StatisticsEventProjects.INSTANCE.projectCreated(StatisticsEventProjects.ProjectCreatedMethod.duplicate_owned);
				}

				@Override
				public void onErrorSafe(Throwable error) {
					messageManager.queue(error);
					StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.duplicate, StatisticsEvent.Factory.FormState.error);
				}

				@Override
				public void onNext(Project contents) {

				}
			});
			return true;
		} else if (id == R.id.action_move) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.to_folder, null);

			// The move dialog receives the project id and a folder type of 1 through the bundle.
			bundle.set(Key.id, model.getId().longValue());
			bundle.set(Key.folderType, 1);

			dialogLauncher.create(FolderSelection.class).setArguments(bundle).launch();
			return true;
		} else if (id == R.id.action_rename) {
			StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.rename, null);

			// The rename dialog receives only the project id.
			bundle.set(Key.id, model.getId().longValue());

			dialogLauncher.create(ProjectRename.class).setArguments(bundle).launch();
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasImageFallback() {
		return true;
	}

	@Override
	public void recycle() {
		// The model is cleared before the base recycle, so isMenuUsable turns false and
		// onClickWhole returns early for the recycled row.
		model = null;
		super.recycle();
	}

	@Override
	public void setItem(@NonNull Project model, boolean canMoveToFolder) {

		// Change is judged by reference, so rebinding the same Project object skips the image
		// reload even if its fields changed.
		boolean modelChanged = this.model != model;

		this.model = model;

		Integer drawableRes = null;
		Integer drawableColor = null;

		// When logged out, the row shows the cloud-off icon. When logged in, it shows the warning
		// icon in the error color if Conflicted, the plain cloud in the ok color if Synchronized,
		// and the queue icon otherwise. Icons without a color are tinted white by the base
		// setItem.
		if (userManager.getIsLoggedIn()) {
			Project.SynchronizationState state = model.getSynchronizationState();

			if (state == Project.SynchronizationState.Conflicted) {
				drawableColor = R.color.error;
				drawableRes = R.drawable.icon_cloud_warning;
			} else {
				if (state == Project.SynchronizationState.Synchronized) {
					drawableColor = R.color.ok;
					drawableRes = R.drawable.icon_cloud;
				} else {
					drawableRes = R.drawable.icon_cloud_queue;
				}
			}
		} else {
			drawableRes = R.drawable.icon_cloud_off;
		}

		setItem(model.title, model.getDateUpdatedForUser(), modelChanged, canMoveToFolder, drawableRes, drawableColor);
	}
}
