package com.obrera.library.services.share;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.obrera.library.application.Application;
import com.obrera.library.model.SnapshotLocal;
import com.obrera.library.model.manager.SnapshotManager;

import java.io.FileNotFoundException;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * Hands snapshot images to other apps (sharing) under content:// uris. The paths it may serve are
 * in xml/public_file_provider_paths. Providers start before the application is set up, so the
 * injection waits for the first file request.
 */
public class PublicFileProvider extends FileProvider {

    @Inject
    protected Lazy<SnapshotManager> snapshotManager;

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".publicfiles";
    }

    public static Uri getUri(Context context, SnapshotLocal snapshot) {
        return getUriForFile(context, getAuthority(context), snapshot.getFile(context));
    }

    private void injectOnce() {
        if (snapshotManager == null) {
            Application.getComponent().inject(this);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        injectOnce();
        return super.openFile(uri, mode);
    }
}
