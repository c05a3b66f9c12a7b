/*
 * Brings the built-in data up to date: it asks the api for update info, passes the materials part
 * to helperMaterials, records the remote datafile, and when the database version differs downloads
 * a new database file into a temp folder and switches to it. Full updates run through an
 * observable that calls runUpdate, and the inProgress flag lets only one run at a time:
 * non-blocking calls complete at once if another is running, while blocking calls wait until they
 * can claim the flag. updateDownloadUris separately refreshes only the datafile record, at most
 * once per five minutes.
 */
package com.obrera.library.model.manager.builtin;

import android.content.Context;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.Response;
import com.obrera.library.application.Application;
import com.obrera.library.model.Datafile;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.ContextCache;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TempFile;

import dagger.Lazy;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

@Singleton
public class HelperDataUpdate {

    /**
     * Guards inProgress; lockUpdateUris separately guards lastUpdateUris and serialises uri
     * refreshes.
     */
    private final Object lock = new Object();
    private final Object lockUpdateUris = new Object();
    private final ObreRa api;
    private final String application;
    private final Context context;
    private final BackgroundExecutorFileClient client;
    private final BuiltInDataManager builtInDataManager;
    private final Lazy<DatafileManager> datafileManager;
    private final Lazy<ManagedFileManager> managedFileManager;
    private final HelperMaterials helperMaterials;
    private boolean inProgress = false;
    /**
     * Time in milliseconds of the last uri refresh that did not throw; null until the first one.
     */
    private Long lastUpdateUris = null;

    @Inject
    HelperDataUpdate(Application application, BackgroundExecutorFileClient client, ObreRa api, Lazy<DatafileManager> datafileManager, BuiltInDataManager builtInDataManager, HelperMaterials helperMaterials, Lazy<ManagedFileManager> managedFileManager) {
        this.datafileManager = datafileManager;
        this.builtInDataManager = builtInDataManager;
        this.client = client;
        this.api = api;
        this.context = application;
        this.application = application.getPackageName();
        this.helperMaterials = helperMaterials;
        this.managedFileManager = managedFileManager;
    }

    private void runUpdate(boolean blocking, Subscriber subscriber){
        Throwable error = null;

        if(blocking){
            // The flag is checked and claimed inside the lock, so only one waiting thread gets it;
            // the others yield and try again.
            while (true) {
                synchronized (lock) {
                    if (!inProgress) {
                        inProgress = true;
                        break;
                    }
                }
                Thread.yield();
            }
        }else{
            final boolean isInProgress;

            synchronized (lock){
                isInProgress = inProgress;
                inProgress = true;
            }

            // Another update is already running, so this call completes without error and without
            // updating; setting the flag above changed nothing because it was already true.
            if(isInProgress){
                subscriber.onCompleted();
                return;
            }
        }

        try{
            updateInternal();
        }catch (Throwable e){
            error = e;
        }

        // The flag is cleared whether the update succeeded or failed, and before the subscriber is
        // notified, so the subscriber can start another update.
        synchronized (lock){
            inProgress = false;
        }

        if(error == null){
            subscriber.onCompleted();
        }else{
            subscriber.onError(error);
        }

    }

    private File getDirectoryTemp(){
        final File directoryCache = ContextCache.Companion.get(context).getDirectoryExternalCache();
        final File directoryTemp = new File(directoryCache, "temp");

        return directoryTemp;
    }

    private JSONObject getUpdates(){
        final Response response = api.data(application,  SystemUtils.getApplicationVersionCode(context), SystemUtils.device(), SystemUtils.android(), SystemUtils.getCpuABI(), builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active));

        // Returns null when the api reports an error, which updateInternal turns into an
        // IOException.
        return response.hasError() ? null : response.getData();
    }

    /**
     * The managed files are initialized with the datafile and file before the current datafile is
     * set and downloads restart; only when removeFile is true is the file handed to
     * updateDatabaseFile.
     */
    private void setDatafile(Datafile datafile, File file, boolean removeFile) throws Throwable{

        managedFileManager.get().initialize(datafile, file);

        if(removeFile){
            builtInDataManager.updateDatabaseFile(file);
        }

        datafileManager.get().setCurrentDatafile(datafile);
        managedFileManager.get().restartDownload();
    }

    private void updateInternal() throws Throwable {

        helperMaterials.update().subscribe(new RxSubscriberSafe<>());

        final JSONObject data = getUpdates();
        final String currentVersion;
        final String newVersion;
        final String hashCode;
        final String hashCodeDatabase;

        if(data == null){
            throw new IOException("Obtaining update info failed");
        }

        final JSONObject itemScope = data.getJSONObject("items");

        // A failure with the materials info is ignored so the items update still runs.
        try{
            helperMaterials.setMaterialsDatafile(data.getJSONObject("materials"));
        }catch (Throwable e){
        }

        newVersion = itemScope.getString("version");
        currentVersion = builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.Active);

        if(currentVersion == null){
            throw new IOException("Current database version is empty");
        }

        hashCode = itemScope.getString("hash");
        hashCodeDatabase = builtInDataManager.getDatabaseVersion(BuiltInDataManager.DatabaseType.BuiltIn);

        final Datafile datafileRemote = new Datafile(itemScope);
        datafileManager.get().update(datafileRemote);

        // When the remote version equals the built-in database version nothing is downloaded; if
        // the current datafile has a different version, ignoring case, the built-in datafile and
        // file are restored.
        if(newVersion.equals(hashCodeDatabase)){
            final Datafile datafileCurrent = datafileManager.get().getCurrentDatafile();

            if(datafileCurrent != null && !datafileCurrent.version.equalsIgnoreCase(newVersion)){
                setDatafile(datafileManager.get().getBuiltInDatafile(), builtInDataManager.getDatabaseFile(false), false);
            }
            return;
        }

        final File directoryTemp;
        final File fileTemp;
        final Datafile datafileCurrent;

        datafileCurrent = datafileManager.get().getCurrentDatafile();

        // Downloads when the active version differs from the remote one, or when the downloaded
        // file for the current datafile is not valid; with active version 6, remote 6 and a valid
        // file, the else branch throws, so callers see an error even though nothing failed.
        if(!currentVersion.equals(newVersion)|| !builtInDataManager.isValidDownloadedDatabaseFile(datafileCurrent)){
            directoryTemp = getDirectoryTemp();

            if(!directoryTemp.isDirectory() && !directoryTemp.mkdirs()){
                throw new IOException("Cannot create directory: " + directoryTemp.getAbsolutePath());
            }

            fileTemp = TempFile.INSTANCE.create("temp", "database", directoryTemp);

            try{
                // A null result counts as a failed download; on any failure the temp file is
                // deleted before the error is rethrown.
                if(client.load(datafileManager.get().getUri(datafileRemote, "database.sqlite"), fileTemp, hashCode, 600000L) == null){
                    throw new IOException("Download failed: database.sqlite, hash - " + hashCode);
                }
            }catch (Throwable e){
                fileTemp.delete();
                throw e;
            }

            setDatafile(new Datafile(newVersion, datafileRemote.uris, hashCode), fileTemp, true);
        }else{
            throw new IOException("No need to download database #" + newVersion + " (" + (builtInDataManager.isConnectedToBuiltIn() ? "built-in" : "downloaded") + ")");
        }
    }

    /**
     * Starts an update without waiting; if one is already running this does nothing.
     */
    void update(){
        update(false).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * Waits for any running update to finish, then runs its own and rethrows its error.
     */
    public void updateBlocking() throws Throwable {
        RxUtils.toResultOrThrow(update(true));
    }

    public void updateDownloadUris(){
        if(SystemUtils.isOnline(context)){

            synchronized (lockUpdateUris){

                final long timeCheck = System.currentTimeMillis();
                final JSONObject data;

                // Five minutes in milliseconds; with a last refresh at t, a call at t + 120000
                // returns early and one at t + 300000 refreshes.
                if(lastUpdateUris != null && timeCheck - lastUpdateUris < 5 * 60000){
                    return;
                }

                try{
                    data = getUpdates();

                    if(data != null && data.has("items")){
                        datafileManager.get().update(new Datafile(data.getJSONObject("items")));
                    }

                    // Set even when no data came back, but not when a call threw, so a failed
                    // refresh is retried on the next call.
                    lastUpdateUris = timeCheck;
                }catch (Throwable e){
                }
            }
        }
    }

    private Observable<Void> update(boolean blocking){
        return RxUtils.background(subscriber -> runUpdate(blocking, subscriber));
    }
}
