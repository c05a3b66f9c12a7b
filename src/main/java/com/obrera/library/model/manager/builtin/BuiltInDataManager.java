/*
 * Keeps one open SQLite connection to the item database and answers catalog, room-type, texture
 * and wish-list queries through it, mostly by delegating to the injected helpers. initialize()
 * first rebuilds builtin.sqlite whenever the user_version in its file differs from the one in the
 * asset script, and then connects. The handles map records which database each handle borrowed
 * from getConnection() holds. That way connect(), disconnect() and remove() close a database only
 * when no handle still refers to it. All reads and swaps of the connection fields happen under
 * lock, and reconnect() also clears the helper caches.
 */
package com.obrera.library.model.manager.builtin;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.CatalogCategory;
import com.obrera.library.model.Datafile;
import com.obrera.library.model.DemoProject;
import com.obrera.library.model.Language;
import com.obrera.library.model.Project;
import com.obrera.library.model.RoomTitle;
import com.obrera.library.model.TextureGroup;
import com.obrera.library.model.User;
import com.obrera.library.model.converter.json.to.FromItemProject;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemFloor;
import com.obrera.library.model.item.ItemNs;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ProviderUid;
import com.obrera.library.model.item.builder.ItemBuilder;
import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.item.model2d.Model2D;
import com.obrera.library.model.manager.DatabaseManager;
import com.obrera.library.model.manager.LanguageManager;
import com.obrera.library.model.manager.Manager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.CryptUtils;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.FileUtils;

import rx.Observable;

/**
 * The item database: the built-in copy, built from the SQL script shipped in the assets, or a newer
 * downloaded copy once its datafile is current. Reads go through {@link ConnectionHandle}s of the
 * active copy; a reconnect switches copies and closes the old one when its last handle is closed.
 */
@Singleton
public class BuiltInDataManager implements Manager {

    /**
     * Queries use each constant's name() as the SQL table name, so every constant must spell a
     * table of the script exactly.
     */
    public enum Table {
        catalogs_items, catalogs_categories, catalogs_room_types, languages, demo_projects,
        search_index, search_index_ids, search_index_words, files, texture_groups, textures
    }

    /**
     * Selects what getDatabaseVersion reads: Active queries the open connection, while BuiltIn
     * opens the built-in file directly.
     */
    public enum DatabaseType {
        Active, BuiltIn
    }

    static final String ASSET_SCRIPT = "database/builtin.sql";
    private static final String FILE_BUILT_IN = "builtin.sqlite";
    private static final String FILE_DOWNLOADED = "database.sqlite";
    private static final Pattern PATTERN_VERSION = Pattern.compile("PRAGMA\\s+user_version\\s*=\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

    @Inject
    Formatter formatter;
    @Inject
    LanguageManager languageManager;
    @Inject
    SharedPreferencesManager preferences;
    @Inject
    HelperItem helperItem;
    @Inject
    HelperCategory helperCategory;
    @Inject
    HelperCatalog helperCatalog;
    @Inject
    ApplicationConfiguration configuration;
    @Inject
    HelperCache helperCache;
    @Inject
    Application application;
    @Inject
    Lazy<ItemBuilder> itemBuilder;
    @Inject
    Lazy<FromItemProject> converterProject;
    /**
     * DataManager takes this class in its constructor, so it is held lazily here and only resolved
     * when initializeWithServer runs.
     */
    @Inject
    Lazy<DataManager> dataManager;
    @Inject
    Lazy<DatafileManager> datafileManager;
    @Inject
    Lazy<HelperMaterials> helperMaterials;
    @Inject
    Lazy<ManagedFileManager> managedFileManager;
    @Inject
    Lazy<UserManager> userManager;
    @Inject
    Lazy<HelperDemoProjects> helperDemoProjects;

    /**
     * Guards both database and handles; connect, disconnect, getConnection, remove and the file
     * swaps all take it.
     */
    private final Object lock = new Object();
    /**
     * Maps each recorded handle to the database it was given; a database that still appears as a
     * value here must stay open.
     */
    private final Map<ConnectionHandle, SQLiteDatabase> handles = new HashMap<>();
    /**
     * Null before the first connect, when the active file does not exist, or after disconnect
     * dropped its file.
     */
    private SQLiteDatabase database = null;

    @Inject
    public BuiltInDataManager() {
    }

    //region Database files and connection

    /**
     * Builds the built-in database from the asset script when it is missing or of another version.
     */
    public Observable<Void> initialize() {
        return RxUtils.fromCallableVoid(() -> {
            // Rebuilding comes first so that connect() sees the fresh built-in file.
            createBuiltInDatabase();
            connect();
            return null;
        });
    }

    /**
     * Sets up the managed files of the current datafile and asks the server for a newer one.
     */
    public void initializeWithServer() {
        // Passes the file that connect() would choose right now, which is the downloaded file only
        // if it is current and valid.
        managedFileManager.get().initialize(datafileManager.get().getCurrentDatafile(), getActiveDatabaseFile());
        dataManager.get().update();
    }

    private void createBuiltInDatabase() throws IOException {
        final String script;
        try (InputStream stream = application.getAssets().open(ASSET_SCRIPT)) {
            final StringBuilder builder = new StringBuilder();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) builder.append(line).append('\n');
            script = builder.toString();
        }

        final Matcher matcher = PATTERN_VERSION.matcher(script);
        final String versionScript = matcher.find() ? matcher.group(1) : null;
        final File file = getDatabaseFile(true);

        // Example: the script sets 7 and the file reports 7, so nothing is done; if the file
        // reports 6 or is missing, it is rebuilt. readVersion maps version 0 to null, so such a
        // file never matches.
        if (file.isFile() && versionScript != null && versionScript.equals(readVersion(file))) return;

        // Building into a separate file leaves the existing built-in database untouched if the
        // script throws.
        final File fileTemp = new File(file.getParentFile(), file.getName() + ".tmp");
        // Removes any temp file left by an earlier failed build, so the script always runs on an
        // empty database.
        FileUtils.deleteQuietly(fileTemp);
        final SQLiteDatabase created = SQLiteDatabase.openOrCreateDatabase(fileTemp, null);
        try {
            // All statements share one transaction; if one throws, setTransactionSuccessful is
            // skipped and endTransaction rolls everything back.
            created.beginTransaction();
            try {
                for (String statement : splitStatements(script)) created.execSQL(statement);
                created.setTransactionSuccessful();
            } finally {
                created.endTransaction();
            }
        } finally {
            created.close();
        }

        // Holding the lock means no getConnection can reopen the old file between the disconnect
        // and the rename. Handles still using the old database keep it open until remove() closes
        // it.
        synchronized (lock) {
            disconnect(file);
            FileUtils.deleteQuietly(file);
            // A failed rename propagates as an IOException through initialize()'s Observable.
            if (!fileTemp.renameTo(file)) throw new IOException("Cannot create " + file);
        }
    }

    /**
     * Splits the script at semicolons that end a line outside a string literal; "--" lines are
     * comments.
     */
    static List<String> splitStatements(String script) {
        // Example: the lines "INSERT INTO t VALUES ('x;" and "y');" form one statement. The first
        // line has one apostrophe, so it stays inside a literal and its ending ';' is ignored. The
        // second line's apostrophe closes the literal, and its ';' ends the statement.
        final List<String> statements = new ArrayList<>();
        final StringBuilder statement = new StringBuilder();
        boolean quoted = false;
        for (String line : script.split("\n")) {
            // Comment and blank lines are dropped only outside a literal, so they survive inside
            // multi-line strings.
            if (!quoted && (line.trim().startsWith("--") || line.trim().isEmpty())) continue;
            // Each apostrophe flips the state, so a doubled '' escape flips twice and leaves it
            // unchanged.
            for (int i = 0; i < line.length(); i++) if (line.charAt(i) == '\'') quoted = !quoted;
            statement.append(line).append('\n');
            // A semicolon in the middle of a line never splits; only one ending the trimmed line
            // outside a literal does.
            if (!quoted && line.trim().endsWith(";")) {
                statements.add(statement.toString().trim());
                statement.setLength(0);
            }
        }
        // Text after the last terminating semicolon still becomes a final statement.
        if (statement.toString().trim().length() > 0) statements.add(statement.toString().trim());
        return statements;
    }

    /**
     * A missing file, user_version 0 and any open or query failure all give null, so callers see
     * each of them as having no version.
     */
    private static String readVersion(File file) {
        if (file == null || !file.isFile()) return null;
        try (SQLiteDatabase database = DatabaseManager.connect(file)) {
            final long version = DatabaseUtils.longForQuery(database, "PRAGMA user_version", null);
            return version > 0 ? String.valueOf(version) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private File getActiveDatabaseFile() {
        final Datafile datafile = datafileManager.get().getCurrentDatafile();
        final File fileDownloaded = getDatabaseFile(false);
        // The downloaded file wins only if a datafile exists, the file exists, its user_version
        // equals datafile.version and its hash matches. Otherwise the built-in file is returned,
        // even when it does not exist. The hash check reads the whole file on each call.
        return datafile != null && fileDownloaded.isFile() && datafile.version.equals(readVersion(fileDownloaded))
                && isValidDownloadedDatabaseFile(datafile) ? fileDownloaded : getDatabaseFile(true);
    }

    private void connect() {
        // The file is chosen before the lock is taken; choosing it may open and hash files.
        final File file = getActiveDatabaseFile();
        synchronized (lock) {
            // Does nothing when the open connection already points at the chosen path.
            if (database != null && database.isOpen() && file.getAbsolutePath().equals(database.getPath())) return;
            final SQLiteDatabase previous = database;
            // Stays null when the file is missing; getConnection then returns handles whose
            // database is null.
            database = file.isFile() ? DatabaseManager.connect(file) : null;
            // If a handle still holds the previous database, it is left open, and remove() closes
            // it with the last such handle.
            if (previous != null && !handles.containsValue(previous)) previous.close();
        }
    }

    /**
     * Drops the connection when it is to the given file; it is closed once no handle uses it.
     */
    private void disconnect(File file) {
        synchronized (lock) {
            // Does nothing when there is no connection or it points at another file.
            if (database == null || !file.getAbsolutePath().equals(database.getPath())) return;
            final SQLiteDatabase previous = database;
            database = null;
            if (!handles.containsValue(previous)) previous.close();
        }
    }

    public ConnectionHandle getConnection() {
        synchronized (lock) {
            // connect() takes the same lock again, which Java monitors allow because they are
            // reentrant.
            if (database == null || !database.isOpen()) connect();
            final ConnectionHandle handle = new ConnectionHandle(database, this);
            // A handle over a null database is returned but not recorded, so callers must check
            // handle.get() for null. Each handle should be closed, as the try-with-resources
            // callers here do.
            if (database != null) handles.put(handle, database);
            return handle;
        }
    }

    void remove(ConnectionHandle handle) {
        synchronized (lock) {
            final SQLiteDatabase used = handles.remove(handle);
            // Closes only a database that is no longer current and has no other handle. Example:
            // if two handles hold the old database after a reconnect, the first removal keeps it
            // open and the second closes it.
            if (used != null && used != database && !handles.containsValue(used)) used.close();
        }
    }

    public Observable<Void> reconnect() {
        return RxUtils.background(subscriber -> {
            try {
                connect();
                // The caches are cleared after the switch, so later catalog reads come from the
                // new file rather than the old one.
                helperCache.clear();
                helperItem.clear();
                subscriber.onCompleted();
            } catch (Throwable e) {
                // Failures reach the subscriber instead of being thrown to the caller.
                subscriber.onError(e);
            }
        });
    }

    public boolean isConnectedToBuiltIn() {
        synchronized (lock) {
            // Also true with no connection at all.
            return database == null || getDatabaseFile(true).getAbsolutePath().equals(database.getPath());
        }
    }

    public File getDatabaseFile(boolean builtIn) {
        return new File(application.getFilesDir(), builtIn ? FILE_BUILT_IN : FILE_DOWNLOADED);
    }

    public String getDatabaseVersion(DatabaseType type) {
        if (type == DatabaseType.BuiltIn) return readVersion(getDatabaseFile(true));
        // Reads the version through a borrowed handle, so it reflects the open connection. It
        // returns null when nothing is open or the version is 0.
        try (ConnectionHandle handle = getConnection()) {
            final SQLiteDatabase connection = handle.get();
            if (connection == null) return null;
            final long version = DatabaseUtils.longForQuery(connection, "PRAGMA user_version", null);
            return version > 0 ? String.valueOf(version) : null;
        }
    }

    /**
     * The downloaded file is valid when it exists and its hash is the datafile's.
     */
    public boolean isValidDownloadedDatabaseFile(Datafile datafile) {
        final File file = getDatabaseFile(false);
        if (datafile == null || datafile.hash == null || !file.isFile()) return false;
        try {
            // The hex comparison ignores case, and any failure while hashing counts as invalid.
            return datafile.hash.equalsIgnoreCase(CryptUtils.hash(file));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces the downloaded database with the given file; the new copy is used after reconnect().
     */
    public void updateDatabaseFile(File file) throws IOException {
        synchronized (lock) {
            final File target = getDatabaseFile(false);
            // disconnect does nothing unless the downloaded file is the open one. The moved file
            // is not opened here.
            disconnect(target);
            FileUtils.deleteQuietly(target);
            FileUtils.moveFile(file, target);
        }
    }

    public Cursor selectFiles(SQLiteDatabase database) {
        // The caller owns the returned cursor and must close it; the query runs on the given
        // database, not on the current connection.
        return database.query(Table.files.name(), new String[]{"path", "hash", "size"}, null, null, null, null, null);
    }

    //endregion

    //region Catalog

    public int getCatalogId() {
        return helperCatalog.getCatalogId();
    }

    public CatalogItem getCatalogItem(String id) {
        return helperItem.getCatalogItem(id);
    }

    public String[] getItemIds(boolean onlyFree, Long categoryId) {
        final List<String> result = new ArrayList<>();
        // A null categoryId selects every item of the catalog; a null id array yields an empty
        // result.
        final String[] ids = categoryId == null ? helperCatalog.getCatalogItemIds() : helperCatalog.getCategoryItemIds(categoryId);
        if (ids == null) return new String[0];
        for (String id : ids) {
            final CatalogItem item = helperCatalog.getCatalogItem(id);
            // An id whose catalog item is not found is dropped only when onlyFree is set.
            if (!onlyFree || (item != null && item.free)) result.add(id);
        }
        return result.toArray(new String[0]);
    }

    public List<String> getCatalogItemIds(List<String> ids) {
        return helperCatalog.getCatalogItemIds(new ArrayList<>(ids));
    }

    /**
     * Item ids of this catalog in the given datafile database.
     */
    public List<String> getCatalogItemIds(SQLiteDatabase database) {
        final List<String> result = new ArrayList<>();
        // The parameter shadows the field, so this reads the given datafile database, not the
        // current connection.
        try (Cursor cursor = database.query(Table.catalogs_items.name(), new String[]{"id"}, "catalog_id = ?",
                new String[]{String.valueOf(getCatalogId())}, null, null, null)) {
            while (cursor.moveToNext()) result.add(cursor.getString(0));
        }
        return result;
    }

    /**
     * The model (Ns) items of the given datafile database that the user may place: all of them when
     * the user has paid, else the free ones and the user's own free models.
     */
    public List<String> getCatalogItemNsIds(SQLiteDatabase database, User user) {
        final boolean paid = userManager.get().getIsPaidFromAnySource(user);
        final List<String> freeModels = Arrays.asList(userManager.get().getUserFreeModels(user));
        final List<String> result = new ArrayList<>();
        try (Cursor cursor = database.query(Table.catalogs_items.name(), new String[]{"id", "free"}, "catalog_id = ?",
                new String[]{String.valueOf(getCatalogId())}, null, null, null)) {
            while (cursor.moveToNext()) {
                final String id = cursor.getString(0);
                // A free column of 1 counts as free. Example: for an unpaid user, a row with free
                // 0 whose id is in freeModels is kept, and one not in the list is skipped. An id
                // for which isIdForItemNs is false is never kept.
                if (Item.isIdForItemNs(id) && (paid || cursor.getInt(1) == 1 || freeModels.contains(id))) result.add(id);
            }
        }
        return result;
    }

    public List<String> getCatalogItemNsIds(Datafile datafile, User user) {
        // Uses the built-in file when the datafile's version equals the built-in one; otherwise,
        // including for a null datafile, it uses the downloaded file.
        final File file = datafile != null && datafile.version.equals(getDatabaseVersion(DatabaseType.BuiltIn))
                ? getDatabaseFile(true) : getDatabaseFile(false);
        if (!file.isFile()) return new ArrayList<>();
        // Opens its own connection, which is closed on return and is not tracked in handles.
        try (SQLiteDatabase database = DatabaseManager.connect(file)) {
            return getCatalogItemNsIds(database, user);
        }
    }

    public List<CatalogItem> getCatalogItems(CatalogCategory category, ItemListQuery query) {
        // category must not be null, since getId() is called on it.
        final String[] ids = helperCatalog.getCategoryItemIds(category.getId());
        return getCatalogItems(ids == null ? new String[0] : ids, query);
    }

    /**
     * The catalog items of the given ids in catalog order; with freeOnTop, items free for the user
     * come first.
     */
    public List<CatalogItem> getCatalogItems(String[] ids, ItemListQuery query) {
        final List<CatalogItem> items = new ArrayList<>();
        for (String id : ids) {
            final CatalogItem item = helperItem.getCatalogItem(id);
            // Ids without a catalog item are dropped before sorting.
            if (item != null) items.add(item);
        }
        helperCatalog.sortItems(items);

        if (query != null && query.freeOnTop) {
            // With freeOnTop set, query.freeModels must not be null.
            final List<String> freeModels = Arrays.asList(query.freeModels);
            final List<CatalogItem> free = new ArrayList<>();
            final List<CatalogItem> other = new ArrayList<>();
            // The partition is stable, so both groups keep catalog order. Example: sorted A
            // (paid), B (free), C (in freeModels) becomes B, C, A.
            for (CatalogItem item : items) {
                (item.free || freeModels.contains(item.id) ? free : other).add(item);
            }
            free.addAll(other);
            return free;
        }
        return items;
    }

    public Long getItemCategoryId(String itemId) {
        return helperCatalog.getCatalogItemCategoryId(itemId);
    }

    public List<Long> getCatalogCategoriesIds(List<Long> ids) {
        final List<Long> result = new ArrayList<>();
        for (Long id : ids) {
            // Keeps only the ids for which a category is found, in input order.
            if (helperCategory.getCategory(id) != null) result.add(id);
        }
        return result;
    }

    public List<CatalogCategory> getCatalogCategories(long[] ids) {
        final List<CatalogCategory> result = new ArrayList<>();
        if (ids == null) return result;
        for (long id : ids) {
            final CatalogCategory category = helperCategory.getCategory(id);
            if (category != null) result.add(category);
        }
        return result;
    }

    public CatalogCategory getCategory(long id) {
        return helperCategory.getCategory(id);
    }

    /**
     * The subcategories of a category, or the top categories for null.
     */
    public List<CatalogCategory> getCategoryChildren(CatalogCategory category) {
        // Parent id 0 stands for the top level when category is null.
        return helperCategory.getChildren(category == null ? 0 : category.getId());
    }

    public void getCategoriesItemsIds(List<String> categoryIds, List<String> itemIds) {
        helperCatalog.getCategoriesItemIds(categoryIds, itemIds);
    }

    public Model2D getModel2D(CatalogItem item) {
        return helperItem.getModel2D(item);
    }

    public String getItemClassName(CatalogItem item) {
        return helperItem.getItemClassName(item);
    }

    public Item createItem(String id, ItemFloor on, ProviderUid uidProvider) {
        return helperItem.createItem(id, on, uidProvider);
    }

    /**
     * Whether the catalog has a description for the item (a placed catalog model).
     */
    public boolean hasInfo(Item item) {
        return item instanceof ItemNs && helperItem.getCatalogItem(((ItemNs) item).getModelId()) != null;
    }

    public Language getLanguage(String name) {
        return helperCatalog.getLanguage(name);
    }

    /**
     * The localised title of a room type of this catalog, or null for an unknown type.
     */
    public RoomTitle getRoomTitle(int type) {
        // Types not listed for this catalog return null without querying.
        if (!helperCatalog.getCatalogRoomTypeIds().contains(type)) return null;
        try (ConnectionHandle handle = getConnection()) {
            if (handle.get() == null) return null;
            try (Cursor cursor = handle.get().query(Table.catalogs_room_types.name(), null, "id = ? AND catalog_id = ?",
                    new String[]{String.valueOf(type), String.valueOf(getCatalogId())}, null, null, null)) {
                if (!cursor.moveToNext()) return null;
                // The title column is chosen through languageManager; an index below 0 gives a
                // title of null.
                final int index = languageManager.getColumnIndex("title", application, cursor);
                return new RoomTitle(type, index < 0 ? null : cursor.getString(index));
            }
        }
    }

    public List<RoomTitle> getRoomTitles() {
        final List<RoomTitle> result = new ArrayList<>();
        // Runs one query per room type, each on its own borrowed handle.
        for (Integer type : helperCatalog.getCatalogRoomTypeIds()) {
            final RoomTitle title = getRoomTitle(type);
            if (title != null) result.add(title);
        }
        return result;
    }

    /**
     * The catalog models of the project with how many of each it holds, in catalog order.
     */
    public ItemWishList[] getWishList(ItemProject project) {
        // Example: a project with two chairs and one table nested under rooms gives {chair: 2,
        // table: 1}; ids without a catalog item are then dropped.
        final Map<String, Integer> counts = new HashMap<>();
        countModels(project, counts);

        final List<CatalogItem> items = new ArrayList<>();
        for (String id : counts.keySet()) {
            final CatalogItem item = helperItem.getCatalogItem(id);
            if (item != null) items.add(item);
        }
        helperCatalog.sortItems(items);

        final ItemWishList[] result = new ItemWishList[items.size()];
        for (int i = 0; i < result.length; i++) {
            final CatalogItem item = items.get(i);
            // The title is null when the item has no metadata; sku and url come from the item's
            // stored values.
            result[i] = new ItemWishList(item.id, item.metadata == null ? null : item.metadata.title, counts.get(item.id),
                    helperItem.getValue(item.id, "sku"), helperItem.getValue(item.id, "url"));
        }
        return result;
    }

    /**
     * Walks the item tree depth first, including the root, and counts each ItemNs that has a model
     * id.
     */
    private static void countModels(Item item, Map<String, Integer> counts) {
        if (item == null) return;
        if (item instanceof ItemNs && ((ItemNs) item).getModelId() != null) {
            final String id = ((ItemNs) item).getModelId();
            final Integer count = counts.get(id);
            counts.put(id, count == null ? 1 : count + 1);
        }
        final Item[] children = item.getChildren();
        if (children != null) {
            for (Item child : children) countModels(child, counts);
        }
    }

    /**
     * The texture groups of this catalog with their localised titles.
     */
    public List<TextureGroup> getTextureGroups() {
        final List<TextureGroup> result = new ArrayList<>();
        try (ConnectionHandle handle = getConnection()) {
            if (handle.get() == null) return result;
            try (Cursor cursor = handle.get().query(Table.texture_groups.name(), null, "catalog_id = ?",
                    new String[]{String.valueOf(getCatalogId())}, null, null, "position, id")) {
                final int indexTitle = languageManager.getColumnIndex("title", application, cursor);
                final int indexId = cursor.getColumnIndex("id");
                while (cursor.moveToNext()) {
                    result.add(new TextureGroup(cursor.getLong(indexId), cursor.getString(indexTitle), 0));
                }
            }
        }
        return result;
    }

    /**
     * The names of the textures of a group: first the current ones, second the legacy ones.
     */
    public Pair<List<String>, List<String>> getTextureNames(long groupId) {
        final List<String> current = new ArrayList<>();
        final List<String> legacy = new ArrayList<>();
        try (ConnectionHandle handle = getConnection()) {
            if (handle.get() != null) {
                try (Cursor cursor = handle.get().query(Table.textures.name(), new String[]{"name", "legacy"}, "group_id = ?",
                        new String[]{String.valueOf(groupId)}, null, null, "position, name")) {
                    while (cursor.moveToNext()) {
                        (cursor.getInt(1) == 1 ? legacy : current).add(cursor.getString(0));
                    }
                }
            }
        }
        return new Pair<>(current, legacy);
    }

    //endregion

    //region Demo projects

    public DemoProject[] getDemoProjects() {
        return helperDemoProjects.get().get(true);
    }

    public void setDemoProjectForProject(Project project, DemoProject demoProject) {
        helperDemoProjects.get().setForProject(project, demoProject);
    }

    public File getDemoProjectImage(Project project) {
        return helperDemoProjects.get().getDemoProjectImage(project);
    }

    public void deleteDemoProjectForProject(Project project) {
        // Removes both the project's link to the demo project and its old demo image.
        helperDemoProjects.get().deleteForProject(project);
        helperDemoProjects.get().deleteOldDemoProjectImage(project);
    }

    //endregion
}
