package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * One data file (3D model, texture ...) of a datafile version. storage 0 = shipped as an asset, 1 =
 * downloaded into the data directory; download_status 0 = not downloaded, 1 = downloading, 2 =
 * downloaded; download_priority 0 = never queued, higher first.
 */
@Table(name = "managed_files")
public class ManagedFile extends Model {

    private static final String PATH_MODELS = "models/";

    @Column(name = "datafile_version")
    public Long datafileVersion;

    @Column(name = "path")
    public String path;

    @Column(name = "hash")
    public String hash;

    @Column(name = "size")
    public long size;

    @Column(name = "in_catalog")
    public boolean inCatalog;

    @Column(name = "storage")
    public int storage;

    @Column(name = "download_status")
    public int downloadStatus;

    @Column(name = "download_priority")
    public int downloadPriority;

    @Column(name = "date_updated")
    public Date dateUpdated;

    @Column(name = "download_start")
    public Date downloadStart;

    public ManagedFile() {
        super();
    }

    /**
     * Files under "models/&lt;item id&gt;/" belong to one catalog item (type 1); others are general (0).
     */
    public Integer getType() {
        return getCatalogItemId() != null ? 1 : 0;
    }

    public String getCatalogItemId() {
        if (path == null || !path.startsWith(PATH_MODELS)) return null;
        final int end = path.indexOf('/', PATH_MODELS.length());
        return end > PATH_MODELS.length() ? path.substring(PATH_MODELS.length(), end) : null;
    }

    public boolean isAvailable() {
        return storage == 0 || downloadStatus == 2;
    }

    public boolean isDownloadable() {
        return storage == 1;
    }

    public boolean isDownloadRequired() {
        return storage == 1 && downloadStatus != 2;
    }
}
