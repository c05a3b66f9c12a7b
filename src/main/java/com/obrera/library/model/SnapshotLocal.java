/*
 * Keeps a snapshot rendered on the device as an ActiveAndroid row and locates its image file under
 * the app's private files directory. Status, title and date come straight from the row's columns.
 * getId is supplied by Model as the row id.
 */
package com.obrera.library.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.File;
import java.util.Date;

/**
 * A snapshot rendered on this device; its image is the file "snapshots/&lt;filename&gt;" of the app's
 * files.
 */
@Table(name = "snapshots_local")
public class SnapshotLocal extends Model implements SnapshotItem {

    private static final String DIRECTORY = "snapshots";

    @Column(name = "filename")
    public String filename;

    @Column(name = "title")
    public String title;

    @Column(name = "status")
    public int status;

    @Column(name = "date_created")
    public Date dateCreated;

    @Column(name = "folder_id")
    public Long folderId;

    @Column(name = "project_id")
    public Long projectId;

    public SnapshotLocal() {
        super();
    }

    /**
     * Needs only a Context, not a row, so the folder path is known before any snapshot exists.
     */
    public static File getDirectory(Context context) {
        return new File(context.getFilesDir(), DIRECTORY);
    }

    /**
     * Joins the folder with filename; when filename is still null, the File constructor throws
     * NullPointerException.
     */
    public File getFile(Context context) {
        return new File(getDirectory(context), filename);
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Date getDateCreated() {
        return dateCreated;
    }
}
