/*
 * A dialog page that collects an email address and asks for a password reset. Back and close
 * actions go to the dialog's AuthenticationViewModel, while Send hands a Form that wraps the
 * validated email field to this page's own view model. The page observes remindInProgress and
 * switches Send and the spinner, so the user cannot submit again while a request is running.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment

import com.obrera.library.R
import com.obrera.library.services.Form
import com.obrera.library.services.Validator
import com.obrera.library.services.utility.KotlinUtils.viewModelProvider
import com.obrera.library.services.utility.observeIt
import com.obrera.library.widget.TextInputEditTextCompat

class AuthenticationForgotPassword : Fragment() {

    private val viewModel by viewModelProvider<AuthenticationForgotPasswordViewModel>()
    private val dialogViewModel by viewModelProvider<AuthenticationViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_authentication_forgot_password, container, false)
        view.findViewById<View>(R.id.authenticationForgotPasswordBack).setOnClickListener {
            // Returns to the sign-in page of the same dialog rather than closing it.
            dialogViewModel.navigateToSignIn()
        }
        view.findViewById<View>(R.id.authenticationForgotPasswordClose).setOnClickListener {
            dialogViewModel.close(false)
        }

        val email = view.findViewById<TextInputEditTextCompat>(R.id.authenticationForgotPasswordEmail).apply {
            // Keeps the soft keyboard from switching to fullscreen extract mode, so the field
            // stays visible inside the dialog.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            // These validators run only when the view model calls Form.validate on Send, not while
            // typing.
            addValidator(Validator.ValidatorRequired(context))
            addValidator(Validator.ValidatorEmail(context))
        }
        // Created once per inflated view, so every Send click reuses the same Form and field.
        val form = Form(email)
        view.findViewById<View>(R.id.authenticationForgotPasswordSend).setOnClickListener {
            viewModel.send(form)
        }

        // true disables Send and shows the spinner. false re-enables Send and hides the spinner
        // with GONE.
        observeIt(viewModel.remindInProgress) { inProgress ->
            view.findViewById<View>(R.id.authenticationForgotPasswordSend).isEnabled = !inProgress
            view.findViewById<View>(R.id.authenticationForgotPasswordSpinner).setVisibility(if (inProgress) View.VISIBLE else View.GONE)
        }

        return view
    }

}
