/*
 * Hosts the authentication flow in a dialog whose page is chosen by the view model's state. Every
 * page state replaces the child fragment in the container. The closed state sends the result and
 * dismissed dismisses the dialog. A state name found in the arguments replaces the view model's
 * state before the observer is registered. External auth events are passed on to the view model.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import com.obrera.library.R
import com.obrera.library.activity.fragment.dialog.Dialog
import com.obrera.library.activity.fragment.dialog.SystemDialog
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialogState.*
import com.obrera.library.services.Events
import com.obrera.library.services.Key
import com.obrera.library.services.utility.BundleParser
import com.obrera.library.services.utility.KotlinUtils.viewModelProvider
import com.obrera.library.services.utility.observeIt

class AuthenticationDialog: Dialog<Boolean>(), SystemDialog {

    private val viewModel  by viewModelProvider(AuthenticationViewModel::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?) = object: android.app.Dialog(requireContext(), theme) {
        // Back presses go to the view model instead of the dialog's default cancel, so the state
        // decides what back does.
        override fun onBackPressed() = viewModel.back()
    }.apply {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touching outside does not cancel the dialog; it ends only through the closed or
        // dismissed states.
        setCanceledOnTouchOutside(false)
    }

    override fun createContentView(root: ViewGroup, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_welcome, root, false)

        // The argument must exactly match an enum constant name, because valueOf throws
        // IllegalArgumentException for any other string; a missing argument leaves the state
        // unchanged.
        BundleParser(arguments).getString(Key.argWelcomeState, null)?.let {
            viewModel.state.value = AuthenticationDialogState.valueOf(it)
        }

        observeIt(viewModel.state) {
            when(it) {
                closed -> {
                    // onSignedIn runs only when the result is exactly true; false or null only
                    // sends the result.
                    val result = viewModel.result.value
                    sendResultOnce(result)
                    if (result == true)
                        viewModel.onSignedIn()
                }
                dismissed ->
                    dismiss()
                welcome ->
                    goTo(Authentication::class.java)
                sign_in ->
                    goTo(AuthenticationSignIn::class.java)
                sign_up ->
                    goTo(AuthenticationSignUp::class.java)
                forgot_password ->
                    goTo(AuthenticationForgotPassword::class.java)
                stay_in_touch ->
                    goTo(AuthenticationStayInTouch::class.java)
                checking_agreement ->
                    goTo(AuthenticationCheckingAgreement::class.java)
                error ->
                    goTo(AuthenticationError::class.java)
            }
        }

        observeIt(Events.authExternal) {
            viewModel.onAuthExternal(it)
        }

        return view
    }

    private fun goTo(targetFragmentClass: Class<out Fragment?>) {
        // Each state change creates a new page through the fragment factory and replaces the
        // container's content. The page receives the dialog's own arguments, so it can read the
        // same keys, such as argWelcomeState.
        childFragmentManager.run {
            beginTransaction().replace(R.id.dialog_welcome_container, fragmentFactory.instantiate(requireContext().classLoader, targetFragmentClass.name).apply {
                arguments = this@AuthenticationDialog.arguments
            }).commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayout(): Int = R.layout.dialog_layout_empty
}
