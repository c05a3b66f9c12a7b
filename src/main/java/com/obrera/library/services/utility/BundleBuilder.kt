/*
 * Builds an Android Bundle by chaining typed Key entries: each set overload writes one value under
 * the key's string and returns this builder, so calls chain or use index syntax.
 */
package com.obrera.library.services.utility

import android.os.Bundle
import android.os.Parcelable

import com.obrera.library.services.Key

class BundleBuilder(bundle: Bundle? = null) {

    /**
     * A passed bundle is copied, so later sets never change the caller's bundle; null starts from
     * an empty one.
     */
    private val bundle: Bundle = bundle?.let { Bundle(bundle) } ?: Bundle()

    /**
     * Returns the live bundle, not a copy, so sets made after build still show in it.
     */
    fun build() =
        bundle

    operator fun set(key: Key, value: Bundle?) = this.also {
        this.bundle.putBundle(key.key, value)
    }

    operator fun set(key: Key, value: Parcelable?) = this.also {
        this.bundle.putParcelable(key.key, value)
    }

    operator fun set(key: Key, value: Boolean) = this.also {
        this.bundle.putBoolean(key.key, value)
    }

    operator fun set(key: Key, value: Int) = this.also {
        this.bundle.putInt(key.key, value)
    }

    operator fun set(key: Key, value: IntArray) = this.also {
        this.bundle.putIntArray(key.key, value)
    }

    operator fun set(key: Key, value: Long) = this.also {
        this.bundle.putLong(key.key, value)
    }

    operator fun set(key: Key, value: LongArray) = this.also {
        this.bundle.putLongArray(key.key, value)
    }

    operator fun set(key: Key, value: Float) = this.also {
        this.bundle.putFloat(key.key, value)
    }

    operator fun set(key: Key, value: FloatArray) = this.also {
        this.bundle.putFloatArray(key.key, value)
    }

    operator fun set(key: Key, value: ByteArray?) = this.also {
        this.bundle.putByteArray(key.key, value)
    }

    operator fun set(key: Key, value: String?) = this.also {
        this.bundle.putString(key.key, value)
    }

    operator fun set(key: Key, value: Array<String>) = this.also {
        this.bundle.putStringArray(key.key, value)
    }

    /**
     * Converts the list and delegates to the Array<String> overload.
     */
    operator fun set(key: Key, value: List<String>) = this.also {
        this.set(key, value.toTypedArray())
    }
}
