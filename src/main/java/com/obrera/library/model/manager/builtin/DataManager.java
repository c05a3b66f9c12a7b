package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.Manager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.Lazy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Where the data files of the item database live: shipped in the app's assets under "data/", or
 * downloaded into the data directory of the app.
 */
@Singleton
public class DataManager implements Manager {

    private static final String ASSETS_DIRECTORY = "data";

    private final Application application;
    private final BuiltInDataManager builtInDataManager;
    private final HelperDataUpdate helperDataUpdate;
    private final Lazy<ManagedFileManager> managedFileManager;

    @Inject
    DataManager(Application application, BuiltInDataManager builtInDataManager, HelperDataUpdate helperDataUpdate, Lazy<ManagedFileManager> managedFileManager) {
        this.application = application;
        this.builtInDataManager = builtInDataManager;
        this.helperDataUpdate = helperDataUpdate;
        this.managedFileManager = managedFileManager;
    }

    public String getAssetPath(String path) {
        return ASSETS_DIRECTORY + "/" + path;
    }

    /**
     * Whether the assets hold the file with the given hash.
     */
    public boolean hasAsset(String path, String hash) {
        try (InputStream stream = application.getAssets().open(getAssetPath(path))) {
            return hash == null || hash.equalsIgnoreCase(md5(stream));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the data directory holds the file with the given hash.
     */
    public boolean hasCachedFile(String path, String hash) {
        final File file = getFile(path);
        if (file == null || !file.isFile()) return false;
        try (InputStream stream = new FileInputStream(file)) {
            return hash == null || hash.equalsIgnoreCase(md5(stream));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The hex MD5 of the stream's content, as the files table of the item database holds it.
     */
    private static String md5(InputStream stream) throws IOException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("MD5");
        final byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) > 0) digest.update(buffer, 0, read);
        final StringBuilder result = new StringBuilder();
        for (byte b : digest.digest()) result.append(String.format("%02x", b));
        return result.toString();
    }

    public File getDirectoryData() {
        return new File(application.getFilesDir(), ASSETS_DIRECTORY);
    }

    public File getFile(String path) {
        final File directory = getDirectoryData();
        return directory == null ? null : new File(directory, path);
    }

    /**
     * Asks the server for a newer item database in the background.
     */
    void update() {
        helperDataUpdate.update();
    }
}
