/*
 * Creates ViewModels from injected providers keyed by class: create looks up the exact requested
 * class, throws RuntimeException when none is registered and casts the provided instance to T
 * unchecked.
 */
package com.obrera.library.services.utility

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class DaggerViewModelFactory @Inject constructor(
    private val providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T: androidx.lifecycle.ViewModel> create(modelClass: Class<T>) =
        (
            this.providers[modelClass]
                ?: throw RuntimeException("Could not find view model: " + modelClass.name)
            )
            .get() as T
}
