package com.obrera.library.model.editorcollection

import android.content.SharedPreferences

import com.obrera.library.api.ObreRa
import com.obrera.library.application.Application
import com.obrera.library.services.utility.Formatter

/**
 * Where the records of an editor collection come from.
 */
interface Storage {

    fun load(): List<EditorCollection.Record>

    /**
     * A storage that records can be added to and removed from.
     */
    interface Modifiable {

        fun add(value: EditorCollection.Record)

        fun remove(value: EditorCollection.Record)
    }
}

internal fun createPreferences(): SharedPreferences = Application.component.sharedPreferences

internal fun createApi(): ObreRa = Application.component.api

internal fun createFormatter(): Formatter = Application.component.formatter
