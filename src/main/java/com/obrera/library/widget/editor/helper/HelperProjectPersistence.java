/*
 * Loads projects into a process-wide cache and writes them back through ProjectManager, sharing
 * that state with every other instance. Each public load(...) goes to one private load() that
 * returns a cached ProjectLoadInfo if there is one; otherwise it picks a ProjectManager source and
 * runs loadAndCache in the background. loadAndCache stores the project and its item in the cache
 * before emitting. Saves raise a static in-progress counter that loads wait on, so a load does not
 * read data while a save is still writing it. A save reaches storage only after setReadOnly(false)
 * and when the user may save.
 */
package com.obrera.library.widget.editor.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.Project;
import com.obrera.library.model.ProjectRevision;
import com.obrera.library.model.SynchronizedModel;
import com.obrera.library.model.User;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Key;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.SystemUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;

/**
 * Every instance shares the static lock, cache and counter, so a save from one editor delays loads
 * in all the others.
 */
public class HelperProjectPersistence {

	/**
	 * Guards saveInProgress, which is changed from Rx callbacks that may run on different threads.
	 */
	private final static Object lockSave = new Object();
	/**
	 * Process-wide ProjectLoadInfo cache that tracks one active entry; clear() empties it for all
	 * instances.
	 */
	private final static ProjectLoadInfoCache cache = new ProjectLoadInfoCache();
	/**
	 * Number of save calls to setProjectData that have not yet completed or failed; each +1 is
	 * paired with a -1 in the callbacks.
	 */
	private static int saveInProgress;
	/**
	 * Starts as true, so save() only caches until setReadOnly(false) is called.
	 */
	private boolean readOnly = true;
	private final ProjectManager projectManager;
	private final UserManager userManager;
	private final MessageManager messageManager;
	private final ApplicationConfiguration configuration;

	@Inject
	public HelperProjectPersistence(
			final ProjectManager projectManager,
			final UserManager userManager,
			final MessageManager messageManager,
			final ApplicationConfiguration configuration) {

		this.projectManager = projectManager;
		this.userManager = userManager;
		this.messageManager = messageManager;
		this.configuration = configuration;
	}

	private void loadAndCache(final Observable<? extends Project> observable, final User user, final ProjectLoadId projectLoadId,
							  final byte[] data, final String logCall, final String logObservable,
							  final Subscriber<? super ProjectLoadInfo> subscriber) {
		// Waits at most ten times 1000 ms, about ten seconds, for running saves to end, then loads
		// anyway.
		for (int i = 0; i < 10; i++) {
			synchronized (lockSave) {
				if (saveInProgress <= 0) {
					break;
				}
			}
			// The sleep happens outside the lock so that save callbacks can lower the counter
			// while the load waits.
			SystemUtils.sleepQuiet(1000);
		}

		observable.subscribe(new RxSubscriberSafe<Project>() {
			@Override
			public void onErrorSafe(final Throwable e) {
				subscriber.onError(e);
			}

			@Override
			public void onNext(final Project project) {
				// A null project counts as a failed load; the log tag joins logCall and the
				// source, for example "model_loadId_id".
				if (project == null) {
					reportProjectLoadError(subscriber, user, projectLoadId, data, logCall + "_" + logObservable);
				} else {
					// Caches the project and its item before passing the result on, so anyone who
					// receives it finds it in the cache.
					projectManager.getProjectItem(project).map(item -> cache.set(projectLoadId, new ProjectLoadInfo(project, item)))
							.subscribe(new RxSubscriberSafe<>(subscriber));
				}
			}
		});
	}

	/**
	 * Returns the stored revision and the latest one; a bundle with no id fails with the
	 * unsolved-conflict error.
	 */
	private Pair getConflictingRevisions(final Bundle data, final User user) throws Exception {
		final ProjectLoadId projectLoadId = ProjectLoadId.create(data);
		if (projectLoadId.getId() == null) {
			throw new ErrorMessageException(R.string.error_project_conflict_unsolved);
		}

		final Project projectWithConflict = projectManager.getInstant(user, projectLoadId.getId());

		return new Pair<>(new ProjectRevision(projectWithConflict),
				projectManager.getLatestRevision(projectWithConflict));
	}

	/**
	 * Needs the editor to be writable and either a configuration where a purchase unlocks items or
	 * a user who has paid from any source.
	 */
	private boolean canSave() {
		return !readOnly && (configuration.purchaseUnlocksItems()
				|| userManager.getIsPaidFromAnySource(userManager.getLoggedIn()));
	}

	/**
	 * Empties the shared cache, so the next load reads from ProjectManager again.
	 */
	public static void clear() {
		cache.clear();
	}

	private void deltaSaveInProgress(final int delta) {
		synchronized (lockSave) {
			saveInProgress += delta;
		}
	}

	/**
	 * Completes with no items when the bundle has no id, the project is not found, or there is no
	 * conflict; otherwise it signals the unsolved-conflict error.
	 */
	private void failIfConflict(final Bundle data, final Subscriber<? super ProjectLoadInfo> subscriber) {
		boolean conflictFound = false;
		final ProjectLoadId projectLoadId = ProjectLoadId.create(data);
		if (projectLoadId.getId() != null) {
			final Project projectWithConflict = projectManager.getInstant(userManager.getLoggedIn(), projectLoadId.getId());
			conflictFound = (projectWithConflict != null && projectManager.hasConflict(projectWithConflict));
		}

		if (conflictFound) {
			subscriber.onError(new ErrorMessageException(R.string.error_project_conflict_unsolved));
		} else {
			subscriber.onCompleted();
		}
	}

	/**
	 * Always ends the error to subscriber and completes errSubscriber; if building the message
	 * fails, that Throwable is passed on instead.
	 */
	private void reportLoadFailure(final ProjectLoadId projectLoadId,
							final Subscriber<? super ProjectLoadInfo> subscriber,
								   final byte[] data, final User user,
								   final String logCall, final Subscriber<?> errSubscriber) {
		try {
			// Report what is known about the failed load for debugging
			final Long projectId = projectLoadId.getId();
			// The lookup includes deleted projects and projects of other users, so the message can
			// show why the normal lookup failed.
			final SynchronizedModel project = projectId == null ? null : projectManager.getInstantEvenIfDeletedOrOtherUser(projectId);

			// The message has the form "Project not loaded #id:D::user:S:call", where D is 1 when
			// raw data was given and S is 0 or the project's deleted.userId.
			subscriber.onError(new Exception("Project not loaded #"
					+ projectId + ":"
					+ (data == null ? 0 : 1) + "::"
					+ UserManager.getUserId(user) + ":"
					+ (project == null ? 0 : (project.deleted + "." + project.userId)) + ":"
					+ logCall));
		} catch (final Throwable eInner) {
			subscriber.onError(eInner);
		}
	    errSubscriber.onCompleted();
	}

	/**
	 * Completes with no items when there is no active entry or it lacks a model or an item;
	 * otherwise it emits the saved id.
	 */
	private void saveActiveProject(final Subscriber<? super Long> subscriber) {
		final ProjectLoadInfo projectLoadInfo = cache.getActive();
		final Project project = projectLoadInfo == null ? null : projectLoadInfo.getModel();
		final ItemProject projectItem = projectLoadInfo == null ? null : projectLoadInfo.getItem();

		if (project == null || projectItem == null) {
			subscriber.onCompleted();
			return;
		}

		// The counter is raised before the asynchronous save starts, so a load that begins at once
		// still waits for it.
		deltaSaveInProgress(+1);
		projectManager.setProjectData(userManager.getLoggedIn(), project, projectItem, false)
				.subscribe(new RxSubscriberSafe<Project>() {
					@Override
					public void onCompleted() {
						deltaSaveInProgress(-1);
						subscriber.onCompleted();
					}

					@Override
					public void onErrorSafe(final Throwable e) {
						deltaSaveInProgress(-1);
						subscriber.onError(e);
					}

					@Override
					public void onNext(final Project project) {
						// Only a saved project that has an id is emitted; a null result still lets
						// the observable complete.
						if (project != null && project.getId() != null) {
							subscriber.onNext(project.getId());
						}
					}
				});
	}

	private void writeProjectToFile(final Project project, final ItemProject projectItem,
									final Subscriber<? super String> subscriber) {
		projectManager.saveProjectToFile(project, projectItem)
				.subscribe(new RxSubscriberSafe<String>() {
					@Override
					public void onErrorSafe(final Throwable e) {
						messageManager.queue(e);
						subscriber.onError(e);
					}

					@Override
					public void onCompleted() {
						subscriber.onCompleted();
					}

					@Override
					public void onNext(final String uri) {
						// The uri is only shown to the user; the observable this method feeds
						// completes without emitting it.
						messageManager.queue(R.string.project_saved_to_file, uri);
					}
				});
	}

	private void onSaveFailed(final Activity activity, final Throwable e) {
		if (activity != null) {
			String errorMessage = "";
			// Out-of-memory failures add a specific text to the error; any other failure gets an
			// empty string.
			if (e instanceof ProjectManager.JSONExceptionOutOfMemory || e instanceof OutOfMemoryError) {
				errorMessage = activity.getString(R.string.error_out_of_memory);
			}
			// Showing the toast can throw, for example after the activity has gone, and that must
			// not hide the save result.
			try {
				Toast.makeText(activity, ErrorMessageException.getError(activity,
						new ErrorMessageException(R.string.error_saving_project, errorMessage)),
						Toast.LENGTH_LONG).show();
			} catch (final Throwable error) {
				// Failures to show the toast are ignored
			}
		}
	}

	/**
	 * Builds the report on a background thread, because it may look up the project in storage.
	 */
	private void reportProjectLoadError(final Subscriber<? super ProjectLoadInfo> subscriber, final User user,
										final ProjectLoadId projectLoadId, final byte[] data, final String logCall) {
		RxUtils.background(subscriber1 -> reportLoadFailure(projectLoadId, subscriber, data, user, logCall,
				subscriber1)).subscribe(new RxSubscriberSafe<>());
	}

	/**
	 * True until some load or save has set an active cache entry.
	 */
	public boolean isNotLoaded() {
		return cache.getActive() == null;
	}

	public Observable<ProjectLoadInfo> load(final Project project) {
		return load(new ProjectLoadId(project), "model");
	}

	public Observable<ProjectLoadInfo> load(Bundle data) {
		final ProjectLoadId projectLoadId = ProjectLoadId.create(data);
		final BundleParser bundle = new BundleParser(data);

		// Records an opened event only for a project that is not already active, so reopening the
		// active project is not counted twice.
		if (!cache.isActive(projectLoadId)) {
			final String openedSourceString = bundle.getString(Key.source, null);
			final StatisticsEventProjects.ProjectOpenedSource openedSource = openedSourceString == null ? null :
					StatisticsEventProjects.ProjectOpenedSource.valueOf(openedSourceString);
			StatisticsEventProjects.INSTANCE.projectOpened(openedSource, bundle.get(Key.created, false));
		}

		// A missing title becomes "?"; the raw data, if there is any, makes the project be created
		// from bytes.
		return load(projectLoadId, bundle.getString(Key.projectTitle, "?"),
				bundle.getByteArray(Key.projectData, null), "bundle");
	}

	public Observable<ProjectLoadInfo> load(final String projectId) {
		return load(new ProjectLoadId(projectId, null), "id");
	}

	/**
	 * Appends "_loadId" to the tag, so load(String) logs "id_loadId".
	 */
	private Observable<ProjectLoadInfo> load(final ProjectLoadId projectLoadId, final String method) {
		return load(projectLoadId, null, null, method + "_loadId");
	}

	private Observable<ProjectLoadInfo> load(final ProjectLoadId projectLoadId, final String title, final byte[] data,
											 final String logCall) {
		// setActive both looks up the entry and marks it as active; a hit is returned on the main
		// thread and ProjectManager is skipped.
		final ProjectLoadInfo loadInfo = cache.setActive(projectLoadId);
		if (loadInfo != null) {
			return Observable.just(loadInfo).observeOn(RxSchedulers.mainThread);
		}

		final User user = userManager.getLoggedIn();
		final Observable<? extends Project> observable;
		final ProjectLoadId resolvedLoadId = projectLoadId;
		final byte[] resolvedData = data;
		String logObservable;

		// Picks the source: an id reads the stored project; otherwise data creates one from bytes,
		// a uri reads that uri, and with none of these a new empty project is created.
		if (resolvedLoadId.getId() == null) {
			if (resolvedData == null) {
				if (resolvedLoadId.getUri() != null) {
					observable = projectManager.get(resolvedLoadId.getUri());
					logObservable = "uri";
				} else {
					observable = projectManager.createNew(user, null, false);
					logObservable = "createNew";
				}
			} else {
				observable = projectManager.create(user, null, false, title, resolvedData);
				logObservable = "create";
			}
		} else {
			observable = projectManager.get(user, resolvedLoadId.getId());
			logObservable = "id";
		}

		// The source is chosen now, but it is only subscribed after the save wait, on a background
		// thread.
		return RxUtils.background(subscriber -> loadAndCache(observable, user, resolvedLoadId,
				resolvedData, logCall, logObservable, subscriber));
	}

	public Observable<Pair<ProjectRevision, ProjectRevision>> loadConflictingRevisions(final User user, final Bundle data) {
		// Runs the lookup on the thread pool and delivers the pair on the main thread.
		return RxUtils.<Pair<ProjectRevision, ProjectRevision>>fromCallable(() -> getConflictingRevisions(data, user))
				.subscribeOn(RxSchedulers.threadPool)
				.observeOn(RxSchedulers.mainThread);
	}

	public Observable<ProjectLoadInfo> loadIfNoConflict(final Bundle data) {
		// concatWith subscribes to the load only after the check completes; a conflict error ends
		// the stream before the load.
		return Observable.<ProjectLoadInfo>create(subscriber -> failIfConflict(data, subscriber)).concatWith(load(data));
	}

	/**
	 * Caches the project and saves it when saving is allowed
	 */
	void save(final Activity activity, final Project project, final ItemProject projectItem, final boolean forced) {
		// The cache is updated before the permission check, so even when saving is not allowed,
		// later loads get these edits.
		cache.set(new ProjectLoadInfo(project, projectItem));

		if (!canSave()) {
			return;
		}

		// Raised before the asynchronous save; both completion and failure lower it again through
		// onCompleted.
		deltaSaveInProgress(+1);
		projectManager.setProjectData(userManager.getLoggedIn(), project, projectItem, forced)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<Project>() {
					@Override
					public void onErrorSafe(final Throwable e) {
						onSaveFailed(activity, e);
						// Lowers the counter through onCompleted, so a failed save does not leave
						// loads waiting.
						onCompleted();
					}

					@Override
					public void onCompleted() {
						deltaSaveInProgress(-1);
					}
				});
	}

	public Observable<Long> saveFromCache() {
		// Saves the active cache entry on a background thread; see saveActiveProject for the empty
		// case.
		return RxUtils.<Long>background(this::saveActiveProject);
	}

	/**
	 * Saves the given project to a file
	 */
	public Observable<String> saveToFile(final Context context, final Project project, final ItemProject projectItem) {
		// The file write runs in the background; success queues a message with the uri, and
		// failure queues the error.
		return RxUtils.background(subscriber -> writeProjectToFile(project, projectItem, subscriber));
	}

	public void setProjectTitle(final User user, final String id, final String title) {
		// With no id only the in-memory title of the cached project changes; nothing is persisted
		// here.
		if (id == null) {
			final ProjectLoadInfo loadInfo = cache.getActive();
			final Project project = loadInfo == null ? null : loadInfo.getModel();
			if (project != null) {
				project.title = title;
			}
		} else {
			// Long.valueOf throws NumberFormatException if the id is not numeric.
			projectManager.setProjectTitle(user, Long.valueOf(id), title);
		}
	}

	/**
	 * Writable only after this is called with false; see canSave.
	 */
	void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
