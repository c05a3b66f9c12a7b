/*
 * Provides the bindings that need construction logic: a memory-sized bitmap cache, the license
 * checker chosen by configuration, the API client, and the preferences file. Everything except the
 * license checker is singleton-scoped.
 */
package com.obrera.library.application

import android.content.Context
import android.content.SharedPreferences

import com.obrera.library.api.ObreRa
import com.obrera.library.api.support.Builder
import com.obrera.library.services.bitmaploader.cache.BitmapCache
import com.obrera.library.services.licensing.LicenseChecker
import com.obrera.library.services.licensing.LicenseCheckerGoogle
import com.obrera.library.services.licensing.LicenseCheckerNone
import com.obrera.library.services.utility.SystemUtils

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ApplicationModule {
    /**
     * Sized at one third of `SystemUtils.getAvailableMemory()`. Because it is a singleton, that
     * figure is read only once, when the cache is first requested.
     */
    @Provides
    @Singleton
    fun provideBitmapCache() = BitmapCache(SystemUtils.getAvailableMemory() / 3)

    /**
     * This binding is unscoped, so each request builds a new checker. Any `licensingType()` value
     * other than `Google` or `None` throws a `RuntimeException` at injection time.
     */
    @Provides
    fun provideLicenseChecker(applicationConfiguration: ApplicationConfiguration): LicenseChecker<*> {
        return when (applicationConfiguration.licensingType()) {
            ApplicationConfiguration.Licensing.Google -> LicenseCheckerGoogle()
            ApplicationConfiguration.Licensing.None -> LicenseCheckerNone()
            else -> throw RuntimeException("Unsupported license checker")
        }
    }

    @Provides
    @Singleton
    fun provideObreRaApi(builder: Builder): ObreRa {
        return builder.build()
    }

    @Provides
    @Singleton
    fun provideSharedPreferences(application: com.obrera.library.application.Application): SharedPreferences {
        // `packageName + "_preferences"` opened with `MODE_PRIVATE` is the file that
        // `PreferenceManager`'s default preferences use, so both paths read and write the same
        // values.
        return application.getSharedPreferences(application.applicationContext.packageName + "_preferences", Context.MODE_PRIVATE)
    }
}
