package com.obrera.library.model.manager

import com.obrera.library.application.Application
import com.obrera.library.model.manager.config.SharedPreferencesManager
import com.obrera.library.services.utility.Formatter

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps what the user has seen of the tutorial.
 */
@Singleton
class TutorialManager @Inject constructor(
        private val application: Application,
        private val preferences: SharedPreferencesManager,
        private val formatter: Formatter) : Manager
