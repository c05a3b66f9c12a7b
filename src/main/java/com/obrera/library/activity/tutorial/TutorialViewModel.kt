package com.obrera.library.activity.tutorial

import androidx.lifecycle.ViewModel
import com.obrera.library.model.manager.TutorialManager
import javax.inject.Inject

/**
 * View model of the tutorial, over the TutorialManager that keeps what the user has seen.
 */
class TutorialViewModel @Inject constructor(private val tutorialManager: TutorialManager) : ViewModel()
