/*
 * Maps colours to and from Color records, storing the colour integer as decimal text in the record
 * id; records of any other type give null.
 */
package com.obrera.library.model.editorcollection

import com.obrera.library.model.Color
import com.obrera.library.model.editorcollection.EditorCollection.Record
import com.obrera.library.model.editorcollection.EditorCollection.RecordType

object ConverterColor : Converter<Color> {

    override fun from(value: Record) = if (value.type == RecordType.Color) Color(value.id.toInt()) else null

    override fun to(value: Color) = EditorCollection.Record(RecordType.Color, value.color.toString())

    fun to(color: Int) = to(Color(color))
}
