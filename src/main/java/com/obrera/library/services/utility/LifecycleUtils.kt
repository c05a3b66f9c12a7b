package com.obrera.library.services.utility

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes the live data for as long as this owner lives.
 */
fun <T> LifecycleOwner.observeIt(liveData: LiveData<T>, observer: (T) -> Unit) =
        liveData.observe(this, Observer { observer(it) })
