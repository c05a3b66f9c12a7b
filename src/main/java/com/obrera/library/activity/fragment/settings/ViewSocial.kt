/*
 * A profile panel listing external social accounts. Its constructors only inflate the layout, and
 * setup wires it to a UserSocialViewModel for one lifecycle owner. A preloader covers the list
 * while the view model's list LiveData holds null, and a non-null array replaces the adapter
 * contents. Tapping a row's button links or unlinks that account, and external auth events are
 * forwarded to the view model. Each call to setup registers new observers and adds another spacer
 * decoration.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.obrera.library.R
import com.obrera.library.activity.helper.ui.UiState
import com.obrera.library.services.Events
import com.obrera.library.widget.ItemDecorationSpacer
import com.obrera.library.widget.preloader.PreloaderContainer
import com.obrera.library.widget.preloader.PreloaderCoverView

class ViewSocial : ConstraintLayout {
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_settings_profile_social, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_settings_profile_social, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_settings_profile_social, this)
    }

    fun setup(lifecycleOwner: LifecycleOwner, viewModel: UserSocialViewModel, uiState: UiState) {
        val adapter: ViewSocialAdapter
        // The preloader takes its background and color from the toolbar colors in uiState and
        // hides the logo.
        val preloaderContainer = PreloaderContainer()
        preloaderContainer.set(findViewById(R.id.preloaderSocial))
                .setBackgroundColor(uiState.colorToolbarBackground)
                .setColor(uiState.colorToolbar)
                .setLogoVisible(false)

        // Passes external auth results to the view model only while lifecycleOwner is active.
        Events.authExternal.observe(lifecycleOwner, Observer { viewModel.onAuthExternal(it) })

        // A connection with a null id is not linked yet, so a tap links it; otherwise a tap
        // unlinks it.
        adapter = ViewSocialAdapter {
            if (it.id == null) {
                viewModel.link(it)
            } else {
                viewModel.unlink(it)
            }
        }
        findViewById<RecyclerView>(R.id.list).apply {
            addItemDecoration(ItemDecorationSpacer(R.dimen.listitem_social_spacer))
            setAdapter(adapter)
        }

        viewModel.list.observe(lifecycleOwner, Observer {
            // Null means the list is still loading. A non-null array hides the preloader and
            // triggers a full rebind through the adapter setter.
            if (it == null) {
                preloaderContainer.show()
            } else {
                preloaderContainer.hide()
                adapter.list = it
            }
        })
    }
}
