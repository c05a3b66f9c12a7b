/*
 * Tracks and drives the download of every file listed by one datafile version, keeping one
 * ManagedFile row per file in the ActiveAndroid database. A one-time scan of the datafile's own
 * database rebuilds those rows and derives each row's storage, download status and download
 * priority. The download manager then repeatedly takes the highest-priority pending row through
 * consumeNextToDownload, and reports back through setDownloaded or setDownloadFailed. A
 * DatafileState snapshot holds the general priority, download state, cached statistics and
 * validation errors; it is replaced only through updateState and pushed to managedFileManager on
 * every change. Row changes are serialized under lock, while validate checks on a background
 * coroutine that downloaded files still exist and that free space remains, then restarts
 * downloading.
 */
package com.obrera.library.model.manager.managedfiles

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.activeandroid.util.SQLiteUtils
import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.Datafile
import com.obrera.library.model.ManagedFile
import com.obrera.library.model.User
import com.obrera.library.model.item.Item
import com.obrera.library.model.manager.DatabaseManager
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.builtin.DataManager
import com.obrera.library.model.manager.builtin.DatafileManager
import com.obrera.library.model.manager.builtin.HelperDataUpdate
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.Key
import com.obrera.library.services.download.DownloadUri
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.apache.commons.io.FileUtils

/**
 * Queries and deletes are scoped by datafile.version, so rows belonging to other datafile versions
 * in the same table keep their values.
 */
class DatafileOperations internal constructor(
        private val datafile: Datafile,
        private val application: Application,
        private val downloadManager: DownloadManager,
        private val builtInDataManager: BuiltInDataManager,
        private val userManager: UserManager,
        private val dataManager: DataManager,
        private val databaseManager: DatabaseManager,
        private val preferences: SharedPreferencesManager,
        private val datafilesInitialization: DatafileInitializationRegistry,
        private val installationManager: InstallationManager,
        private val formatter: Formatter,
        private val managedFileManager: ManagedFileManager,
        private val helperDataUpdate: HelperDataUpdate,
        private val datafileManager: DatafileManager) : DatafileOperationsInterface {

    /**
     * lock serializes row changes and waitForDownloadQueue, while lockState guards only the state
     * snapshot; consumeNextToDownload reads the priority under lockState before it takes lock.
     */
    private val lock = Any()
    private val lockState = Any()

    /**
     * Null until nextMaxPriority first queries the table; after that it is only incremented in
     * memory.
     */
    private var maxPriority: Int? = null
    private var state: DatafileState

    /**
     * Set only while initializeFromDatabase runs; waitWhileInitializing polls it so readers do not
     * see a half-built table.
     */
    private val initializing = AtomicBoolean(false)
    /**
     * Holds "version:path" keys of files that startDownloadOnDemand callers are blocked on.
     */
    private val waitForDownloadQueue: MutableList<String> = ArrayList()
    /**
     * Time of the last finished validateInternal run, used to skip reruns within an hour.
     */
    private var lastValidation: Date? = null

    init {
        // Starts idle with no statistics and no errors, using the stored general priority or 1
        // when none is stored; it is published at once so managedFileManager has a state before
        // any download.
        state = DatafileState(datafile, null, DownloadManager.DownloadState.IDLE, null, preferences.get(Key.managedFilesDownloadPriority, 1), arrayOf())

        managedFileManager.updateState(state)
    }

    /**
     * inCatalog is true for files with no catalog item id, otherwise only when that id is in
     * itemsCatalog. Storage must be set before the download status, because findDownloadStatus
     * reads it. Returns the id that save gives the new row.
     */
    private fun createManagedFile(path: String, hash: String, size: Long, date: Date, itemsCatalog: Set<String>, itemsUser: Set<String>): Long {
        val managedFile = ManagedFile()
        managedFile.datafileVersion = datafile.version.toLong()
        managedFile.hash = hash
        managedFile.path = path
        managedFile.size = size
        managedFile.dateUpdated = date
        managedFile.inCatalog = if (managedFile.catalogItemId != null) itemsCatalog.contains(managedFile.catalogItemId) else true
        managedFile.storage = findStorage(managedFile)
        managedFile.downloadStatus = findDownloadStatus(managedFile)
        managedFile.downloadPriority = findDownloadPriority(managedFile, itemsUser)

        return managedFile.save()
    }

    private fun findDownloadPriority(file: ManagedFile, itemsUser: Set<String>): Int {
        // The user counts as owning the file only when it has a catalog item id and that id is in
        // itemsUser.
        return findDownloadPriority(file, file.catalogItemId?.let { itemsUser.contains(it) } ?: false)
    }

    /**
     * consumeNextToDownload requires a priority of at least 1, so 0 means never picked
     * automatically. For example, an in-catalog type-1 file gets 1 if owned and 0 if not, while
     * any other in-catalog file gets 2.
     */
    private fun findDownloadPriority(file: ManagedFile, userOwns: Boolean): Int {
        return when {
            !file.inCatalog -> 0
            file.type === 1 -> if (userOwns) 1 else 0
            else -> 2
        }
    }

    /**
     * Status 0 is pending, 1 is in progress (set by consumeNextToDownload) and 2 is on device;
     * only storage-1 files can start at 2, when dataManager already caches that path and hash.
     */
    private fun findDownloadStatus(file: ManagedFile): Int {
        return when {
            file.storage != 1 -> 0
            dataManager.hasCachedFile(file.path, file.hash) -> 2
            else -> 0
        }
    }

    /**
     * Storage 0 is given to type-1 files whose catalog id is not an itemNs id, and to files with a
     * matching bundled asset; every other file gets 1 and must be fetched, which is why only
     * storage-1 rows are downloaded.
     */
    private fun findStorage(file: ManagedFile): Int {
        return if (file.type === 1 && file.catalogItemId != null && !Item.isIdForItemNs(file.catalogItemId!!)) 0 else when {
            !dataManager.hasAsset(file.path, file.hash) -> 1
            else -> 0
        }
    }

    private fun getKeyForDownloadQueue(file: ManagedFile): String {
        // Including the version keeps the same path from two datafile versions apart.
        return "${file.datafileVersion}:${file.path}"
    }

    /**
     * Loads statistics only when the snapshot has none, storing them as part of the same state
     * update.
     */
    private fun getStatisticsCached(): DatafileStatistics? {
        return updateState {
            when (it.statistics) {
                null -> it.mutate(loadStatistics())
                else -> it
            }
        }.statistics
    }

    private fun initializeFromDatabase(database: File) {
        initializing.set(true)
        try {

        val user = userManager.getLoggedIn()
        val isPaidFromAnySource = userManager.getIsPaidFromAnySource(user)

        // Both id sets are read once, before the scan, and reused for every row.
        DatabaseManager.connect(database).use {
            // Cache items and itemsNs to build download priority
            val itemsCatalog = builtInDataManager.getCatalogItemIds(it).toSet()
            val itemsUser = builtInDataManager.getCatalogItemNsIds(it, user).toSet()

            // Existing rows for this version are removed first, so a repeated scan does not leave
            // duplicates.
            Delete().from(ManagedFile::class.java).where("datafile_version = ?", datafile.version).execute<Any>()

            builtInDataManager.selectFiles(it).use { cursor ->
                val date = Date()

                val hashColumnIndex = cursor.getColumnIndex("hash")
                val pathColumnIndex = cursor.getColumnIndex("path")
                val sizeColumnIndex = cursor.getColumnIndex("size")

                // Each pass inserts rows inside one transaction; the inner loop breaks when i is
                // 501 before incrementing, so a full batch holds 502 rows.
                while (true) {
                    var i = 0

                    ActiveAndroid.beginTransaction()
                    try {
                        while (cursor.moveToNext()) {
                            val path = cursor.getString(pathColumnIndex)
                            val hash = cursor.getString(hashColumnIndex)
                            val size = cursor.getLong(sizeColumnIndex)

                            createManagedFile(path, hash, size, date, itemsCatalog, itemsUser)

                            if (i++ > 500) {
                                break
                            }
                        }

                        ActiveAndroid.setTransactionSuccessful()
                    } finally {
                        ActiveAndroid.endTransaction()
                    }

                    // i stays 0 only when the cursor had no rows left at the start of a pass,
                    // which ends the scan.
                    if (i == 0) break
                }
            }
        }

        // Records the user and paid flag the priorities were built for; initialize checks this
        // record to skip later scans.
        updateInitialization(user, isPaidFromAnySource)
        } finally {
            // Cleared in finally so waiting readers are released even if the scan throws.
            initializing.set(false)
        }

        //user could be upgraded while we were scanning files
        resetPrioritiesIfNeeded(userManager.getLoggedIn())
    }

    /**
     * Both queries wait for any running scan. "Downloaded" counts in-catalog storage-0 files plus
     * storage-1 files with status 2; "selected" adds storage-1 files whose priority is above 0.
     */
    private fun loadStatistics(): DatafileStatistics {
        waitWhileInitializing()

        val database = Application.getDatabase()

        var totalSelected: Long = 0
        var sizeSelected: Long = 0

        var totalDownloaded: Long = 0
        var sizeDownloaded: Long = 0

        database.query(
                databaseManager.getTableName(ManagedFile::class.java),
                arrayOf("COUNT(id) AS total", "SUM(size) AS size"),
                "datafile_version = ? AND ((in_catalog = 1 AND storage = ?) OR (storage = ? AND download_status = ?))",
                arrayOf(datafile.version, 0.toString(), 1.toString(), 2.toString()), null, null,
                null, null).use { cursor ->
            // Values stay zero if the cursor can not be read
            try {
                if (cursor.moveToNext()) {
                    totalDownloaded = cursor.getLong(0)
                    sizeDownloaded = cursor.getLong(1)
                }
            } catch (e: Exception) {
            }

        }

        database.query(
                databaseManager.getTableName(ManagedFile::class.java),
                arrayOf("COUNT(id) AS total", "SUM(size) AS size"),
                "datafile_version = ? AND ((in_catalog = 1 AND storage = ?) OR (storage = ? AND (download_status = ? OR download_priority > ?)))",
                arrayOf(datafile.version, 0.toString(), 1.toString(), 2.toString(), 0.toString()), null, null,
                null, null).use { cursor ->
            // Values stay zero if the cursor can not be read
            try {
                if (cursor.moveToNext()) {
                    totalSelected = cursor.getLong(0)
                    sizeSelected = cursor.getLong(1)
                }
            } catch (e: Exception) {
            }

        }

        return DatafileStatistics(totalSelected, sizeSelected, totalDownloaded, sizeDownloaded)
    }

    private fun nextMaxPriority(): Int {
        // For example, if the table's maximum is 2, the first call returns 3 and the next returns
        // 4, so each file demanded later outranks those demanded earlier in the DESC ordering.
        val result = (maxPriority ?: SQLiteUtils.intQuery("SELECT MAX(download_priority) FROM " + databaseManager.getTableName(ManagedFile::class.java) + " WHERE datafile_version = ?", arrayOf(datafile.version))) + 1
        maxPriority = result
        return result
    }

    /**
     * Only pending, in-catalog storage-1 rows under "models/" are recomputed, and a row is saved
     * only when its priority changes; this also replaces any priority given by nextMaxPriority.
     * Statistics are cleared first and reloaded at the end.
     */
    private fun resetPriorities(user: User?) {
        updateState { it.mutate(null) }

        val itemsUser = builtInDataManager.getCatalogItemNsIds(datafile, user).toSet()

        val managedFiles = Select().from(ManagedFile::class.java)
                .where("datafile_version = ? AND storage = ? AND in_catalog = 1 AND download_status = ? AND path LIKE ?", datafile.version, 1, 0, "models/%")
                .execute<ManagedFile>()

        for (managedFile in managedFiles) {
            val priority = findDownloadPriority(managedFile, itemsUser)
            if (priority != managedFile.downloadPriority) {
                managedFile.downloadPriority = priority
                managedFile.save()
            }
        }

        resetStatisticsCache()
    }

    /**
     * Does nothing until the first scan is recorded; priorities are rebuilt only when the recorded
     * user and paid flag differ from the current ones.
     */
    private fun resetPrioritiesIfNeeded(user: User?) {
        if (!datafilesInitialization.isInitialized(datafile)) {
            return
        }

        val isPaidFromAnySource = userManager.getIsPaidFromAnySource(user)
        if (!datafilesInitialization.isInitializedForUser(datafile, user, isPaidFromAnySource)) {
            resetPriorities(user)
        }

        updateInitialization(user, isPaidFromAnySource)
    }

    private fun resetStatisticsCache() {
        // Runs both statistics queries inside updateState, so lockState is held and getState
        // callers block until they finish.
        updateState { it.mutate(loadStatistics()) }
    }

    private fun setDownloadComplete(file: ManagedFile) {
        // Removing the key lets a startDownloadOnDemand caller waiting on it return.
        waitForDownloadQueue.remove(getKeyForDownloadQueue(file))
    }

    private fun updateInitialization(user: User?, paid: Boolean) {
        synchronized(lock) {
            datafilesInitialization.setInitialized(datafile, user, paid)
        }
    }

    /**
     * The mutator runs under lockState, and the new state goes to managedFileManager before it
     * replaces the field; the new state is returned.
     */
    private fun updateState(mutator: (DatafileState) -> DatafileState) = synchronized(lockState) {
        mutator(state).also {
            managedFileManager.updateState(it)
            state = it
        }
    }

    /**
     * Blocks the calling thread, checking every 100 ms.
     */
    private fun waitWhileInitializing() = runBlocking {
        while (initializing.get()) delay(100)
    }

    /**
     * Hands out the pending storage-1 row with the highest priority, or null if none qualifies.
     */
    fun consumeNextToDownload(online: Int): ManagedFile? {
        val downloadPriority = synchronized(lockState) { state.downloadPriority }
        return synchronized(lock) {
            resetPrioritiesIfNeeded(userManager.loggedIn)

            //Reset files left in downloading state
            Update(ManagedFile::class.java).set("download_status = ?", 0).where("download_status = ?", 1).execute<Any>()

            // For example, general priority 0 requires 3, which only nextMaxPriority can produce;
            // 2 requires 1. Any other value requires 1 when online is 2 and 2 otherwise, so owned
            // type-1 files wait until then.
            var requiredDownloadPriority = when (downloadPriority) {
                0 -> 3
                2 -> 1
                else -> if (online == 2) 1 else 2
            }

            val result = Select().from(ManagedFile::class.java).where(
                    "datafile_version = ? AND storage = ? AND download_status = ? AND download_priority >= ?", datafile.version, 1, 0, requiredDownloadPriority).orderBy(
                    "download_priority DESC")
                    .executeSingle<ManagedFile>()

            // The row is marked in progress with a start time before it is returned.
            result?.apply {
                downloadStatus = 1
                downloadStart = Date()
                save()
            }

            result
        }
    }

    /**
     * Only lowers fast (2) to standard (1); unlike setDownloadPriority, this is not written to
     * preferences.
     */
    fun fallbackToStandardDownloadPriority() {
        updateState {
            when (it.downloadPriority) {
                2 -> it.mutateDownloadPriority(1)
                else -> it
            }
        }
    }

    operator fun get(path: String): ManagedFile? {
        return Select().from(ManagedFile::class.java).where("datafile_version = ? AND path = ?", datafile.version, path).executeSingle()
    }

    /**
     * The returned URIs come from a lookup made after helperDataUpdate.updateDownloadUris has run.
     */
    suspend fun getDownloadUris(file: ManagedFile): Array<DownloadUri> {
        datafileManager.getUri(datafile, file).isEmpty()
        helperDataUpdate.updateDownloadUris()
        return datafileManager.getUri(datafile, file)
    }

    fun getFileOnDevice(file: ManagedFile): File? {
        // Only storage-1 files live under dataManager's files; storage-0 files give null.
        return when (file.storage) {
            1 -> dataManager.getFile(file.path)
            else -> null
        }
    }

    /**
     * Waits for any scan, fills in statistics if missing, then returns the current snapshot.
     */
    override suspend fun getState(): DatafileState? {
        waitWhileInitializing()

        getStatisticsCached()

        return synchronized(lockState) { state }
    }

    override fun initialize(database: File?) {
        // A null path or one that is not a regular file leaves everything unchanged.
        if (database == null || !database.isFile) return

        synchronized(lock) {
            // The scan runs once per datafile as recorded by the registry, but statistics are
            // reloaded on every valid call.
            if (!datafilesInitialization.isInitialized(datafile)) {
                initializeFromDatabase(database)
            }
        }

        resetStatisticsCache()
    }

    override fun isAvailable(path: String): Boolean {
        val file = get(path)
        return file != null && file.isAvailable
    }

    override fun isDownloadable(path: String): Boolean {
        val file = get(path)
        return file != null && file.isDownloadable
    }

    fun onDownloadStart() {
        resetStatisticsCache()
        validate()
    }

    /**
     * The row goes back to pending with its priority recomputed as if the user did not own it, so
     * an unowned type-1 file drops to 0 and any on-demand priority is lost.
     */
    fun setDownloadFailed(file: ManagedFile) {
        synchronized(lock) {
            file.dateUpdated = Date()
            file.downloadStatus = 0
            file.downloadPriority = findDownloadPriority(file, false)
            file.save()
            setDownloadComplete(file)
        }
    }

    /**
     * Set general priority
     *
     * @param priority one of 0 (No Download), 1 (Standard Download), 2 (Fast Download)
     */
    override fun setDownloadPriority(priority: Int) {
        // The state is updated first and then saved, so the next construction starts with this
        // value.
        updateState { it.mutateDownloadPriority(priority) }
        preferences.set(Key.managedFilesDownloadPriority, priority)
    }

    fun setDownloadState(downloadState: DownloadManager.DownloadState, downloadError: ErrorMessageException?) {
        updateState { it.mutate(downloadState, downloadError) }
    }

    /**
     * Statistics are adjusted by the file size rather than requeried; if none are loaded they stay
     * null.
     */
    fun setDownloaded(file: ManagedFile) {
        synchronized(lock) {
            file.dateUpdated = Date()
            file.downloadStatus = 2
            file.downloadPriority = findDownloadPriority(file, false)
            file.save()
            setDownloadComplete(file)
        }

        updateState {
            it.mutate(it.statistics?.mutateAddFileOnDevice(file.size))
        }
    }

    /**
     *
     * @param onlyIfOnline true to start only if device is online
     * @return true if manager was started
     */
    override suspend fun startDownload(onlyIfOnline: Boolean): Boolean {
        return when {
            // Returns false without starting only when onlyIfOnline is set and the device is
            // offline or timed out.
            onlyIfOnline && !SystemUtils.isOnLineAndNotTimedOut(application) -> false
            else -> {
                downloadManager.start(this)
                true
            }
        }
    }

    /**
     * Force download of the file and wait until it is downloaded or the download manager stops
     *
     * @param path file to download
     */
    override fun startDownloadOnDemand(path: String) {
        // Does nothing if the path is unknown or the file needs no download; otherwise the file
        // gets the next highest priority and the caller blocks.
        var waitKey: String? = null

        synchronized(lock) {
            val file = get(path)

            if (file != null && file.isDownloadRequired) {
                file.downloadPriority = nextMaxPriority()
                file.save()

                waitKey = getKeyForDownloadQueue(file).apply {
                    // Two callers demanding the same file share one key and both wait on it.
                    if (!waitForDownloadQueue.contains(this)) {
                        waitForDownloadQueue.add(this)
                    }
                }
            }
        }

        waitKey?.let { key ->
            val started = runBlocking { startDownload(true) }

            // If the manager could not start, the key is removed so nothing waits on it.
            if (!started) {
                synchronized(lock) { waitForDownloadQueue.remove(key) }
                return
            }

            //wait until the file leaves the queue or the download manager stops
            while (true) {
                synchronized(lock) {
                    // Exits once the manager is idle or setDownloaded or setDownloadFailed has
                    // removed the key; Thread.yield keeps the loop from holding lock continuously.
                    if (state.downloadState == DownloadManager.DownloadState.IDLE || !waitForDownloadQueue.contains(key)) {
                        return
                    }
                }

                Thread.yield()
            }
        }
    }

    override fun validate() {
        // Returns at once; the checks run on the managed-file dispatcher.
        GlobalScope.launch(CoroutineUtils.dispatcherManagedFileManager) { validateInternal() }
    }

    internal suspend fun validateInternal() {
        val externalCacheDate = installationManager.externalCacheCreateDate

        val lastValidation = lastValidation
        // Skipped when the last run came after the external cache was created and less than
        // 3600000 ms (one hour) ago.
        if (lastValidation != null && lastValidation.after(externalCacheDate) && Date().time - lastValidation.time < 3600000) return

        val errors = mutableListOf<String>()

        // Reports a cleared cache when the external cache was created more than 60000 ms after the
        // first launch; max clamps earlier dates to 0.
        if (Math.max(0, externalCacheDate.time - installationManager.launchFirst.time) > 60000) {
            errors.add(application.getString(R.string.error_cache_was_cleared_on_date, formatter.date(externalCacheDate)))
        }

        val fileMissingIds = ArrayList<Long>()

        val managedFiles = Select().from(ManagedFile::class.java)
                .where("datafile_version = ? AND in_catalog = 1 AND storage = ? AND download_status = ?",
                        datafile.version,
                        1,
                        2).execute<ManagedFile>()

        // Checks only storage-1 rows marked as on device; a missing file puts the row's id on the
        // reset list.
        for (managedFile in managedFiles) {
            val fileOnDevice = getFileOnDevice(managedFile)
            if (fileOnDevice != null && !fileOnDevice.isFile) {
                fileMissingIds.add(managedFile.id)
            }
        }

        if (!fileMissingIds.isEmpty()) {
            errors.add(application.getString(R.string.error_downloaded_files_missing, fileMissingIds.size))

            //Some of downloaded files are not present on device
            synchronized(lock) {
                // All missing rows are reset to pending in one transaction, and priorities are
                // rebuilt before it ends; statistics are reloaded after the lock is released.
                ActiveAndroid.beginTransaction()
                try {
                    for (fileId in fileMissingIds) {
                        Update(ManagedFile::class.java)
                                .set("download_status = ?", 0)
                                .where("id = ?", fileId)
                                .execute<Any>()
                    }

                    ActiveAndroid.setTransactionSuccessful()

                    resetPriorities(userManager.loggedIn)
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }

            resetStatisticsCache()
        }

        dataManager.directoryData?.parentFile?.let {
            try {
                val filesystemFreeSize = SystemUtils.getFilesystemFreeSize(it)
                // The threshold is 64 MiB, 67108864 bytes; errors while reading free space are
                // ignored.
                if (filesystemFreeSize < 1024 * 1024 * 64) {
                    errors.add(application.getString(R.string.error_low_free_space, FileUtils.byteCountToDisplaySize(filesystemFreeSize)))
                }
            } catch (e: Exception) {
            }
        }

        // The error list is stored only when it is not empty, so a run without errors leaves
        // earlier errors in the state.
        if (!errors.isEmpty()) {
            updateState { it.mutateValidationError(errors.toTypedArray()) }
        }

        this.lastValidation = Date()

        // The download restarts only if the device is online.
        startDownload(true)
    }
}
