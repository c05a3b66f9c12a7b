package com.obrera.library.model.editorcollection

/**
 * Maps values of an editor collection to and from stored records; from() gives null for a record
 * of another kind.
 */
interface Converter<T> {

    fun from(value: EditorCollection.Record): T?

    fun to(value: T): EditorCollection.Record
}
