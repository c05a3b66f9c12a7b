package com.obrera.library.model.manager.statistics

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Joins the analytics backends into one; only the enabled ones receive calls.
 */
@Singleton
class StatisticsBackendFactory @Inject constructor(
        private val devToDev: StatisticsBackendDevToDev,
        private val facebook: StatisticsBackendFacebook,
        private val appsflyer: StatisticsBackendAppsflyer,
        private val firebase: StatisticsBackendFirebase) {

    fun create(): StatisticsBackend = StatisticsBackends(listOf(devToDev, facebook, appsflyer, firebase))
}
