package com.obrera.library.widget.editor.helper

import com.obrera.library.model.Project
import com.obrera.library.model.item.ItemProject

/**
 * A loaded project: its stored record and the item tree built from it.
 */
class ProjectLoadInfo(val model: Project, val item: ItemProject)
