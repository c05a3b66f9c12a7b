/*
 * Holds three options for an item list query, exposed as plain Java fields.
 */
package com.obrera.library.model.manager.builtin

import kotlin.jvm.JvmField

class ItemListQuery internal constructor(
        @JvmField val for3D: Boolean,
        @JvmField val freeOnTop: Boolean,
        @JvmField val freeModels: Array<String>)
