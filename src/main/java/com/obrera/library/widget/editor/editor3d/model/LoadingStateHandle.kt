/*
 * Creates the editor's LoadingState on first access, then returns that same instance afterwards.
 */
package com.obrera.library.widget.editor.editor3d.model

import com.obrera.library.widget.editor.editor3d.Editor3DInterface

class LoadingStateHandle(private val editor: Editor3DInterface) {

    val state: LoadingState by lazy { LoadingState(editor.libGdxApplication) }
}
