/*
 * Exercises ManagedFile records through ActiveAndroid: saving, loading by id, choosing the next
 * file to download, a MAX query, a bulk update and a delete by version. It also checks the values
 * ManagedFile derives from a path. Each test initialises ActiveAndroid on a plain Application and
 * disposes of it afterwards, so the app's own startup does not run.
 */
package com.obrera.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Managed-file records in the app database, through the ActiveAndroid replacement, with the
 * queries DatafileOperations runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ManagedFileDatabaseTest {

    @Before
    public void setUp() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    /**
     * Builds an unsaved record. The hash comes from the path, so rows with different paths usually
     * differ. Size, catalog flag and update date are fixed.
     */
    private static ManagedFile file(long version, String path, int storage, int status, int priority) {
        final ManagedFile file = new ManagedFile();
        file.datafileVersion = version;
        file.path = path;
        file.hash = "h" + path.hashCode();
        file.size = 100;
        file.inCatalog = true;
        file.storage = storage;
        file.downloadStatus = status;
        file.downloadPriority = priority;
        file.dateUpdated = new Date(1000L);
        return file;
    }

    @Test
    public void recordsAreSavedQueriedUpdatedAndDeleted() {
        // save returns the new row id, used to load the same row back.
        final Long id = file(7, "models/103/model.g3db", 1, 0, 1).save();
        file(7, "models/104/model.g3db", 1, 0, 2).save();
        file(7, "textures/wood_1.png", 0, 0, 2).save();
        file(8, "models/103/model.g3db", 1, 0, 0).save();

        final ManagedFile loaded = new Select().from(ManagedFile.class).where("id = ?", id).executeSingle();
        assertEquals("models/103/model.g3db", loaded.path);
        // The date comes back equal to the one stored, so the date field survives a save and a
        // load.
        assertEquals(new Date(1000L), loaded.dateUpdated);
        assertTrue(loaded.inCatalog);

        // The next file to download: highest priority first, of the version, not downloaded.
        final ManagedFile next = new Select().from(ManagedFile.class)
                .where("datafile_version = ? AND storage = ? AND download_status = ? AND download_priority >= ?", "7", 1, 0, 1)
                .orderBy("download_priority DESC").executeSingle();
        assertEquals("models/104/model.g3db", next.path);

        // The version-7 priorities are 1, 2 and 2, so the maximum is 2.
        assertEquals(2, SQLiteUtils.intQuery("SELECT MAX(download_priority) FROM " + Cache.getTableName(ManagedFile.class)
                + " WHERE datafile_version = ?", new String[]{"7"}));

        next.downloadStatus = 1;
        next.save();
        // Resets every row with status 1 back to 0, including the row just marked.
        new Update(ManagedFile.class).set("download_status = ?", 0).where("download_status = ?", 1).execute();
        assertEquals(0, ((ManagedFile) new Select().from(ManagedFile.class).where("id = ?", next.getId()).executeSingle()).downloadStatus);

        // Removes the three version-7 rows and leaves only the version-8 one.
        new Delete().from(ManagedFile.class).where("datafile_version = ?", "7").execute();
        final List<ManagedFile> rest = new Select().from(ManagedFile.class).execute();
        assertEquals(1, rest.size());
        assertEquals(Long.valueOf(8), rest.get(0).datafileVersion);
    }

    @Test
    public void filesUnderModelsBelongToTheirCatalogItem() {
        final ManagedFile model = file(7, "models/103/model.g3db", 1, 0, 1);
        // The catalog item id is the segment after "models/".
        assertEquals("103", model.getCatalogItemId());
        assertEquals(Integer.valueOf(1), model.getType());
        // Storage 1 and status 0 make a download required.
        assertTrue(model.isDownloadRequired());

        final ManagedFile general = file(7, "textures/wood_1.png", 0, 0, 2);
        // Paths outside "models/" belong to no catalog item and get type 0.
        assertNull(general.getCatalogItemId());
        assertEquals(Integer.valueOf(0), general.getType());
        assertTrue(general.isAvailable());
        // With storage 0 the texture counts as available and is not downloadable.
        assertFalse(general.isDownloadable());
    }
}
