package com.obrera.library.model.manager.builtin;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.Datafile;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.Key;
import com.obrera.library.services.download.DownloadUri;
import com.obrera.library.services.download.DownloadUriManager;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import rx.Observable;

/**
 * The materials datafile (texture images), as the server's update info names it: its version and
 * the mirrors its files come from. Texture images are cached in "materials/" of the app's files;
 * update() drops that cache when the version differs from the one kept in the preferences.
 */
@Singleton
public class HelperMaterials {

    private static final String DIRECTORY = "materials";

    private final Application application;
    private final SharedPreferencesManager preferences;
    private final Lazy<LogRecordManager> logRecordManager;
    private final Formatter formatter;

    private Datafile datafile = null;

    @Inject
    HelperMaterials(Application application, SharedPreferencesManager preferences, Lazy<LogRecordManager> logRecordManager, Formatter formatter) {
        this.application = application;
        this.preferences = preferences;
        this.logRecordManager = logRecordManager;
        this.formatter = formatter;
    }

    public synchronized void setMaterialsDatafile(JSONObject json) throws Exception {
        datafile = new Datafile(json);
    }

    public File getDirectory() {
        return new File(application.getFilesDir(), DIRECTORY);
    }

    /**
     * One URI per mirror of the current materials datafile, or of the fallback host.
     */
    public synchronized DownloadUri[] getUris(String path) {
        return DownloadUriManager.INSTANCE.get(datafile, path, new String[]{ObreRa.URI_MATERIALS_FALLBACK});
    }

    public Observable<Void> update() {
        return RxUtils.fromRunnableVoid(() -> {
            synchronized (this) {
                if (datafile == null) return;
                final String versionCached = preferences.getString(Key.materialsVersion, null);
                if (versionCached != null && !versionCached.equals(datafile.version)) {
                    FileUtils.deleteQuietly(getDirectory());
                }
                preferences.set(Key.materialsVersion, datafile.version);
            }
        });
    }
}
