/*
 * Inflates a layout with three external sign-in buttons into this ConstraintLayout and indexes
 * each button by its Events.AuthExternal.Service value. Callers then attach click handlers or show
 * and hide buttons by service instead of by view id. The map is filled once in init, and a lookup
 * for a service with no registered button does nothing.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.obrera.library.R
import com.obrera.library.services.Events

class AuthenticationExternalSourceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled only in init, one entry per service. A missing key makes setClickListener and
     * setVisibility silently skip.
     */
    private val buttons = mutableMapOf<Events.AuthExternal.Service, TextView>()

    init {
        // Inflating attaches the layout's children to this view, so the findViewById calls below
        // must come after it to find the buttons.
        View.inflate(context, R.layout.fragment_authentication_external_service, this)

        setupButton(findViewById(R.id.authenticationSignInGoogle), Events.AuthExternal.Service.Google)
        setupButton(findViewById(R.id.authenticationSignInFacebook), Events.AuthExternal.Service.Facebook)
        setupButton(findViewById(R.id.authenticationSignInVkontakte), Events.AuthExternal.Service.Vkontakte)
    }

    private fun setupButton(button: TextView, type: Events.AuthExternal.Service) {
        buttons[type] = button
    }

    fun setClickListener(type: Events.AuthExternal.Service, listener: () -> Unit) {
        // Setting a new listener replaces the previous one for that button.
        buttons[type]?.setOnClickListener { listener() }
    }

    fun setVisibility(type: Events.AuthExternal.Service, isVisible: Boolean) {
        // false hides the button with GONE, so it takes no space in the layout.
        buttons[type]?.isVisible = isVisible
    }

}
