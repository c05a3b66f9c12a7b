/*
 * Brings a project into the user's account in two ways. A file URI, picked through choose and
 * onActivityResult or passed in by HelperHandleActionView, is read fully into memory and created
 * as a new project for the logged-in user. Its title comes from getTitle, and the project is then
 * opened. A shared link hash is fetched from the server, saved for the logged-in user, and opened.
 * Both paths switch to the main thread before opening or showing a failure as a toast.
 */
package com.obrera.library.activity.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.api.ObreRa;
import com.obrera.library.model.Project;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventProjects;
import com.obrera.library.services.Events;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;

/**
 * Imports a project file (picked in the projects screen, or opened with the app) as a new project
 * of the user and opens it; opens a shared project link read from the server.
 */
@Singleton
public class HelperProjectImport {

    /**
     * 0x402 keeps this result apart from HelperImageChooser's 0x401; the host activity must
     * forward its results to onActivityResult.
     */
    static final int REQUEST_CODE = 0x402;

    private final ProjectManager projectManager;
    private final UserManager userManager;
    private final Formatter formatter;
    private final HelperPermissions helperPermissions;

    @Inject
    public HelperProjectImport(ProjectManager projectManager, UserManager userManager, Formatter formatter, HelperPermissions helperPermissions) {
        this.projectManager = projectManager;
        this.userManager = userManager;
        this.formatter = formatter;
        this.helperPermissions = helperPermissions;
    }

    /**
     * Lets the user pick a project file; the answer comes to onActivityResult.
     */
    public void choose(Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // A cancelled pick or a result without a URI still returns true, so the caller stops
        // routing this code, but nothing is imported.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            importProject(activity, data.getData());
        }
        return true;
    }

    /**
     * A file:// uri needs the storage permission first; content:// uris come with a grant.
     */
    public void importProject(final Activity activity, final Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            helperPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_storage_explanation, false)
                    .subscribe(new RxSubscriberSafe<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            // If the permission is refused, the import stops without any message.
                            if (granted) {
                                importGranted(activity, uri);
                            }
                        }
                    });
        } else {
            importGranted(activity, uri);
        }
    }

    private void importGranted(final Activity activity, final Uri uri) {
        final ContentResolver resolver = activity.getContentResolver();
        // The bytes feed projectManager.create, so getTitle runs only after the file has been
        // read.
        RxUtils.background((Subscriber<? super byte[]> subscriber) -> {
            // The whole file is read into a byte array. A null stream from the resolver becomes an
            // ErrorMessageException and goes to onError like any other read failure.
            try (InputStream stream = resolver.openInputStream(uri)) {
                if (stream == null) {
                    throw new ErrorMessageException(R.string.error_project_import);
                }
                subscriber.onNext(IOUtils.toByteArray(stream));
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }).flatMap(bytes -> projectManager.create(userManager.getLoggedIn(), null, false, getTitle(activity, uri), bytes))
                .observeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<Project>() {
                    @Override
                    public void onNext(Project project) {
                        // The import is recorded, then projectsChanged is posted, then the project
                        // is opened.
                        StatisticsEventProjects.INSTANCE.projectsProjectAction(StatisticsEventProjects.ProjectAction.open_p5d, null);
                        Events.projectsChanged.post();
                        open(project);
                    }

                    // A failure in the read or the create step lands here, on the main thread, and
                    // is shown as a toast.
                    @Override
                    public void onErrorSafe(Throwable e) {
                        HelperMessage.showManagerError(activity, e);
                    }
                });
    }

    /**
     * Opens the project a shared link names by its hash (read from the server).
     */
    public void openLink(final Activity activity, final String hash) {
        // The project is read from ObreRa.URI_API plus /project/ and the hash, then saved for the
        // logged-in user, so the link becomes a stored copy before it opens; a null project after
        // saving is skipped.
        projectManager.get(ObreRa.URI_API + "/project/" + hash)
                .flatMap(project -> projectManager.save(userManager.getLoggedIn(), project))
                .observeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<Project>() {
            @Override
            public void onNext(Project project) {
                if (project != null) {
                    open(project);
                }
            }

            @Override
            public void onErrorSafe(Throwable e) {
                HelperMessage.showManagerError(activity, e);
            }
        });
    }

    private void open(Project project) {
        // Projects is set as the previous content request behind the opened project.
        new ContentRequestBuilder(project, false, null, true)
                .setProjectOpenData(StatisticsEventProjects.ProjectOpenedSource.deeplink, false)
                .setPrevious(new ContentRequestBuilder(Projects.class, null))
                .request();
    }

    /**
     * The file's name without its extension, else "Imported" with the date.
     */
    private String getTitle(Activity activity, Uri uri) {
        String name = null;
        // For content URIs the display name comes from the provider; a failed query is swallowed
        // and leaves the name null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (Throwable ignored) {
            }
        } else {
            name = uri.getLastPathSegment();
        }
        // Only the last extension is cut, and only when the dot is not the first character:
        // garden.p5d becomes garden, a.b.c becomes a.b, and .p5d stays as it is.
        if (name != null && name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // A missing or empty name falls back to the project_imported string filled with today's
        // date from the formatter.
        return name == null || name.isEmpty() ? activity.getString(R.string.project_imported, formatter.date(new Date())) : name;
    }
}
