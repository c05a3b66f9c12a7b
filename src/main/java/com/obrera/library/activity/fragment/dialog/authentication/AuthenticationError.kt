/*
 * Shows the authentication error page: back and cancel both call backFromError and so behave the
 * same, retry calls retry, and the label shows the message of the view model's current error. The
 * message is resolved against the view's context.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obrera.library.R
import com.obrera.library.services.utility.KotlinUtils.viewModelProvider

class AuthenticationError: Fragment() {

    private val dialogViewModel by viewModelProvider(AuthenticationViewModel::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_authentication_error, container, false)
        view.findViewById<ImageView>(R.id.authenticationErrorBack).setOnClickListener {
            dialogViewModel.backFromError()
        }
        view.findViewById<TextView>(R.id.authenticationErrorCancel).setOnClickListener {
            dialogViewModel.backFromError()
        }
        view.findViewById<TextView>(R.id.authenticationErrorRetry).setOnClickListener {
            dialogViewModel.retry()
        }
        // The message is read once, when the view is created, so a later change of the error does
        // not update the label until the page is recreated.
        view.findViewById<TextView>(R.id.authenticationErrorLabel).text =
            dialogViewModel.error.toMessage().message.text(view.context)
        return view
    }
}
