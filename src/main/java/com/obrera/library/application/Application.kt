package com.obrera.library.application

import android.database.sqlite.SQLiteDatabase

import com.activeandroid.ActiveAndroid
import com.activeandroid.Cache

/**
 * Base of the application class. Builds the Dagger component once the process starts and keeps it
 * for the whole process; the application subclass supplies its configuration.
 */
abstract class Application : android.app.Application() {

    @Volatile
    private var setupDone = false

    override fun onCreate() {
        super.onCreate()

        componentInstance = DaggerApplicationComponent.builder()
                .application(this as android.app.Application)
                .application(this)
                .applicationConfiguration(createConfigurationApplication())
                .build()
    }

    /**
     * Called once, when the component is built.
     */
    abstract fun createConfigurationApplication(): ApplicationConfiguration

    companion object {

        @Volatile
        private var componentInstance: ApplicationComponent? = null

        private val setupLock = Any()

        /**
         * Fails until the application has been created.
         */
        @JvmStatic
        val component: ApplicationComponent
            get() = componentInstance ?: throw IllegalStateException("Application component is not created yet")

        /**
         * Opens the application database. Runs at start, off the main thread; later calls do
         * nothing.
         */
        @JvmStatic
        fun setup(application: Application) {
            synchronized(setupLock) {
                if (!application.setupDone) {
                    ActiveAndroid.initialize(application)
                    application.setupDone = true
                }
            }
        }

        /**
         * The application database; setup must have run.
         */
        @JvmStatic
        fun getDatabase(): SQLiteDatabase = Cache.openDatabase()
    }
}
