/*
 * Reads typed values from a possibly null Bundle by Key, returning the caller's default when an
 * entry is missing; a null bundle becomes Bundle.EMPTY, so every read then yields the default.
 */
package com.obrera.library.services.utility

import android.os.Bundle
import android.os.Parcelable

import com.obrera.library.services.Key

class BundleParser(bundle: Bundle?) {

    private val bundle: Bundle = bundle ?: Bundle.EMPTY

    /**
     * True only when at least one key is given and all are present, so calling it with no keys
     * gives false.
     */
    fun contains(vararg keys: Key) =
        keys.isNotEmpty() && keys.all {
            this.bundle.containsKey(it.key)
        }

    fun get() =
        bundle

    /**
     * For object types ?: also returns the default when the key holds an explicit null.
     */
    fun getBundle(key: Key, defaultValue: Bundle?) =
        this.bundle.getBundle(key.key) ?: defaultValue

    fun getByteArray(key: Key, defaultValue: ByteArray?) =
        this.bundle.getByteArray(key.key) ?: defaultValue

    fun getFloatArray(key: Key, defaultValue: FloatArray?) =
        this.bundle.getFloatArray(key.key) ?: defaultValue

    fun getIntArray(key: Key, defaultValue: IntArray?) =
        this.bundle.getIntArray(key.key) ?: defaultValue

    fun getLongArray(key: Key, defaultValue: LongArray?) =
        this.bundle.getLongArray(key.key) ?: defaultValue

    fun getParcelable(key: Key, defaultValue: Parcelable?) =
        this.bundle.getParcelable<Parcelable>(key.key) ?: defaultValue

    fun getString(key: Key, defaultValue: String?) =
        this.bundle.getString(key.key, defaultValue)

    fun getStringArray(key: Key, defaultValue: Array<String>?) =
        this.bundle.getStringArray(key.key) ?: defaultValue

    /**
     * Bundle itself returns the default here when the key is absent or holds another type.
     */
    operator fun get(key: Key, defaultValue: Boolean) =
        this.bundle.getBoolean(key.key, defaultValue)

    operator fun get(key: Key, defaultValue: Int) =
        this.bundle.getInt(key.key, defaultValue)

    operator fun get(key: Key, defaultValue: Long) =
        this.bundle.getLong(key.key, defaultValue)

    operator fun get(key: Key, defaultValue: Float) =
        this.bundle.getFloat(key.key, defaultValue)
}
