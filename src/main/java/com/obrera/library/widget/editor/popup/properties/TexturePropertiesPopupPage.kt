/*
 * Drives the texture preview page of the properties popup from the view model's texture-add state.
 * Each unfinished state shows the preview, hides the main content and saves the texture group that
 * was open beforehand. A finished state or a tap on the title hides the preview and restores that
 * group. Popup pause and resume are forwarded to the preview view.
 */
package com.obrera.library.widget.editor.popup.properties

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.activeandroid.Cache
import com.obrera.library.R
import com.obrera.library.model.TextureGroup
import com.obrera.library.widget.editor.popup.properties.view.TexturePreviewView

class TexturePropertiesPopupPage(private val popup: PropertiesPopupView<*>, private val viewModel: PropertiesPopupViewModel) {
    private val view: TexturePreviewView = popup.findViewById(R.id.editor_popup_texture_preview)
    /**
     * Texture group saved when the preview first appears; hide writes it back and clears it.
     */
    private var previousGroup: TextureGroup? = null

    init {

        viewModel.textureAddState.observe(popup, Observer { onStateChanged(it) })

        popup.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() { view.resumed = false }
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() { view.resumed = true }
        })

    }

    private fun hide() {
        popup.setMainContentVisible(true)
        view.setBitmap(null, null)
        view.active = false
        view.visibility = View.GONE
        if (previousGroup != null) {
            viewModel.insideTextureGroup.value = previousGroup
            previousGroup = null
        }
    }

    private fun onStateChanged(state: PropertiesPopupViewModel.TextureAddState?) {
        // Null states are ignored; the preloader follows the upload flag even for finished states.
        val item = state ?: return
        popup.changePreloaderVisibility(item.uploading)
        if (item.finished) {
            hide()
            return
        }

        popup.setMainContentVisible(false)

        view.visibility = View.VISIBLE
        view.active = true
        view.setBitmap(item.preview, View.OnClickListener {
            viewModel.uploadTexture(item.preview)
        })

        // Saved only once, so later states during the same preview keep the original group.
        if (previousGroup == null) {
            previousGroup = viewModel.insideTextureGroup.value
        }

        popup.setTitle(Cache.getContext().getString(R.string.preview), View.OnClickListener {
            hide()
        })

    }

}
