package com.obrera.library.widget.editor.helper

import android.os.Bundle
import com.obrera.library.model.Project
import com.obrera.library.services.Key

/**
 * Names a project to load: by stored id, by uid, or by uri. ProjectLoadInfoCache matches ids
 * loosely, on any of the three.
 */
class ProjectLoadId(val id: Long?, val uid: String?, val uri: String? = null) {

    constructor(project: Project) : this(project.id, project.uid)

    /**
     * The id is given as text, as the project lists pass it; text that is no number gives no id.
     */
    constructor(id: String?, uid: String?) : this(id?.toLongOrNull(), uid)

    companion object {
        /**
         * Reads the editor arguments: Key.id (a long, or its text) and the link of a shared project
         * under Key.projectUriShare (as the gallery opens it).
         */
        @JvmStatic
        fun create(bundle: Bundle?): ProjectLoadId {
            val id = when (val value = bundle?.get(Key.id.key)) {
                is Number -> value.toLong()
                is String -> value.toLongOrNull()
                else -> null
            }
            return ProjectLoadId(id, null, bundle?.getString(Key.projectUriShare.key))
        }
    }
}
