/*
 * Holds either a literal string or a string resource id with format arguments, and turns it into
 * text only when a Context is given. Arguments that are themselves TextValue are resolved first,
 * so values can nest. The html variants parse the same content as HTML through SpanUtils, and one
 * of them can also attach a listener to the links.
 */
package com.obrera.library.services.utility

import android.content.Context
import androidx.annotation.StringRes
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.textspan.UrlSpanWithListener

class TextValue {

    @StringRes private val resource: Int
    private val parameters: Array<out Any>
    private val value: String?

    constructor(value: String) {
        this.value = value
        this.resource = 0
        this.parameters = arrayOf()
    }

    constructor(@StringRes value: Int, vararg parameters: Any) {
        this.resource = value
        this.parameters = parameters
        this.value = null
    }

    private fun prepareParameters(context: Context): Array<Any> {
        // Resolves nested TextValue arguments recursively with the same Context before formatting;
        // other arguments pass through unchanged.
        return parameters.map {
            if (it is TextValue) it.text(context) else it
        }.toTypedArray()
    }

    fun text(context: Context): CharSequence {
        // A literal value wins; otherwise the resource is formatted with the resolved arguments.
        return value ?: context.getString(resource, *prepareParameters(context))
    }

    fun html(context: Context): CharSequence {
        return if (value != null) {
            SpanUtils.fromHtml(value)
        } else {
            SpanUtils.fromHtml(context, resource, *prepareParameters(context))
        }
    }

    fun html(context: Context, listener: UrlSpanWithListener.OnClickListener): CharSequence {
        return SpanUtils.setClickListenersOnLinks(html(context), listener, null, false)
    }
}
