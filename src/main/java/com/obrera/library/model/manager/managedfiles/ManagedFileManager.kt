/*
 * Routes managed-file queries and download commands to an operations object for each datafile,
 * cached by datafile version, and publishes their progress as LiveData. Most calls act on the
 * current datafile's operations, or on a dummy when no datafile is current. Download starts and
 * stops run in GlobalScope coroutines. Each operations object gets this manager and reports back
 * through updateState.
 */
package com.obrera.library.model.manager.managedfiles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obrera.library.application.Application
import com.obrera.library.model.Datafile
import com.obrera.library.model.manager.DatabaseManager
import com.obrera.library.model.manager.InstallationManager
import com.obrera.library.model.manager.Manager
import com.obrera.library.model.manager.UserManager
import com.obrera.library.model.manager.builtin.BuiltInDataManager
import com.obrera.library.model.manager.builtin.DataManager
import com.obrera.library.model.manager.builtin.DatafileManager
import com.obrera.library.model.manager.builtin.HelperDataUpdate
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.download.DownloadUriManager
import com.obrera.library.services.utility.Formatter

import dagger.Lazy

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class ManagedFileManager @Inject constructor(
        private val databaseManager: DatabaseManager,
        private val downloadManager: Lazy<DownloadManager>,
        private val dataManager: Lazy<DataManager>,
        private val preferences: SharedPreferencesManager,
        private val builtInDataManager: Lazy<BuiltInDataManager>,
        private val userManager: Lazy<UserManager>,
        private val installationManager: InstallationManager,
        private val formatter: Formatter,
        private val datafileManager: DatafileManager,
        private val application: Application,
        private val helperDataUpdate: HelperDataUpdate
) : Manager {

    /**
     * Last accepted state. It is null until the first update, and that first update is accepted
     * whatever its version.
     */
    private var state: DatafileState? = null
    private val mutableStateLive = MutableLiveData<DatafileState>()
    private val datafileOperationsLock = Any()
    /**
     * Operations keyed by datafile version. Access goes through datafileOperationsLock, and the
     * shown code only adds entries.
     */
    private val datafileOperations = LinkedHashMap<String, DatafileOperationsInterface>()
    private val datafileInitializations = DatafileInitializationRegistry(preferences)

    fun getStateLive() = mutableStateLive as LiveData<DatafileState>

    /**
     * getOrPut runs under the lock, so concurrent callers for one version share a single instance.
     * The Lazy dependencies are resolved only when an instance is first built.
     */
    private fun getOperations(datafile: Datafile) = synchronized(datafileOperationsLock) {
        datafileOperations.getOrPut(datafile.version) {
            DatafileOperations(
                datafile,
                application,
                downloadManager.get(),
                builtInDataManager.get(),
                userManager.get(),
                dataManager.get(),
                databaseManager,
                preferences,
                datafileInitializations,
                installationManager,
                formatter,
                this@ManagedFileManager,
                helperDataUpdate,
                datafileManager
            )
        }
    }

    /**
     * With no current datafile, calls go to DatafileOperationsDummy instead of failing on null.
     */
    private fun getOperationsCurrent() = datafileManager.currentDatafile?.let {
        getOperations(it)
    } ?: DatafileOperationsDummy

    suspend fun getState() = getOperationsCurrent().getState()

    /**
     * Initializes the operations of the given datafile with the given database file
     * and starts downloading
     */
    fun initialize(datafile: Datafile?, database: File?) {
        // A null datafile does nothing, and no download starts.
        if (datafile == null) return
        getOperations(datafile).initialize(database)
        // Passing true asks the download to start only when online.
        startDownload(true)
    }

    fun isAvailable(path: String) = getOperationsCurrent().isAvailable(path)

    fun isDownloadable(path: String) = getOperationsCurrent().isDownloadable(path)

    fun restartDownload() {
        // Stop and restart run in one coroutine, so the stop finishes before the new start.
        GlobalScope.launch {
            downloadManager.get().stop()
            startDownload(true)
        }
    }

    fun setDownloadPriority(priority: Int) {
        getOperationsCurrent().setDownloadPriority(priority)
    }

    fun startDownload(onlyIfOnline: Boolean) {
        // Only when online is not required are all mirrors enabled again before the download
        // starts.
        if (!onlyIfOnline) {
            DownloadUriManager.enableAllMirrors()
        }

        GlobalScope.launch {
            getOperationsCurrent().startDownload(onlyIfOnline)
        }
    }

    fun startDownloadOnDemand(path: String) {
        getOperationsCurrent().startDownloadOnDemand(path)
    }

    fun stopDownload() {
        GlobalScope.launch {
            downloadManager.get().stop()
        }
    }

    fun updateState(state: DatafileState) {
        // After the first state, states for other versions are dropped. For example, if the
        // current version is "B", a late state from "A" is ignored.
        if (this.state != null && state.datafile.version != datafileManager.currentDatafile?.version) return
        this.state = state
        // postValue is used because updateState may run off the main thread.
        this.mutableStateLive.postValue(state)
    }

    fun validate() {
        getOperationsCurrent().validate()
    }
}
