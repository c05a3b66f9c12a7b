/*
 * Builds the sign-up screen. It inflates the layout, puts the email and password fields into a
 * Form with validators, and sends each Continue tap, together with the agreement checkbox state,
 * to AuthenticationSignUpViewModel. Back taps and external-service taps go to
 * AuthenticationViewModel, and the service taps are tagged with the sign_up dialog state. The
 * fragment then mirrors the view model's LiveData into the view: field errors, a disabled button
 * with a spinner while sign-up runs, and closing the dialog once the close flag turns true.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.obrera.library.R
import com.obrera.library.services.Events
import com.obrera.library.services.Form
import com.obrera.library.services.Validator
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.services.utility.observeIt
import com.obrera.library.widget.TextInputEditTextCompat

class AuthenticationSignUp : Fragment() {

    private val viewModel: AuthenticationSignUpViewModel by KotlinUtils.viewModelProvider(this)
    private val dialogViewModel: AuthenticationViewModel by KotlinUtils.viewModelProvider(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_authentication_signup, container, false)

        view.findViewById<ImageView>(R.id.authenticationSignUpBack).setOnClickListener {
            dialogViewModel.back()
        }

        // The view model reads values from this Form and sets errors on it by view id, so these
        // field ids must match the ids used in AuthenticationSignUpViewModel.
        val form = Form(
            view.findViewById<TextInputEditTextCompat>(R.id.authenticationSignUpEmail),
            view.findViewById<TextInputEditTextCompat>(R.id.authenticationSignUpPassword)
        )

        (view.findViewById(R.id.authenticationSignUpEmail) as TextInputEditTextCompat).also { field ->
            field.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN)
            field.addValidator(Validator.ValidatorRequired(field.context))
            field.addValidator(Validator.ValidatorEmail(field.context))
        }

        (view.findViewById(R.id.authenticationSignUpPassword) as TextInputEditTextCompat).also { field ->
            field.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN)
            // The password variation masks the typed characters.
            field.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            field.addValidator(Validator.ValidatorRequired(field.context))
            // The minimum length comes from the view model constant, so this check uses the same
            // number, 3, that the view model declares.
            field.addValidator(Validator.ValidatorMinLength(field.context, AuthenticationSignUpViewModel.MIN_PASSWORD_LENGTH))
        }

        view.findViewById<ConstraintLayout>(R.id.authenticationSignUpContinue).setOnClickListener {
            // The checkbox is read at tap time, so only its state at the moment Continue is
            // pressed reaches the view model.
            viewModel.signUp(form, view.findViewById<MaterialCheckBox>(R.id.authenticationSignUpAgree).isChecked)
        }

        view.findViewById<AuthenticationExternalSourceView>(R.id.authenticationSignUpByService).also { source ->

            source.setClickListener(Events.AuthExternal.Service.Google) {
                // The sign_up state is passed so the external sign-in is tied to this screen
                // rather than to sign-in.
                dialogViewModel.signInByService(Events.AuthExternal.Service.Google, AuthenticationDialogState.sign_up)
            }
            source.setClickListener(Events.AuthExternal.Service.Facebook) {
                dialogViewModel.signInByService(Events.AuthExternal.Service.Facebook, AuthenticationDialogState.sign_up)
            }
            // The Facebook button is shown or hidden from isFacebookEnabled(), read once when the
            // view is created.
            source.setVisibility(Events.AuthExternal.Service.Facebook, dialogViewModel.isFacebookEnabled())
        }

        // A null error clears the message under the field, and a string shows it.
        observeIt(viewModel.emailError) { error ->
            view.findViewById<TextInputLayout>(R.id.authenticationSignUpEmailLayout).also { layout ->
                layout.error = error
            }
        }

        observeIt(viewModel.passwordError) { error ->
            view.findViewById<TextInputLayout>(R.id.authenticationSignUpPasswordLayout).also { layout ->
                layout.error = error
            }
        }

        // While true, the Continue button is disabled so a second tap cannot start another
        // request, and the spinner is visible. False re-enables the button and removes the spinner
        // from the layout with GONE.
        observeIt(viewModel.signUpInProgress) { inProgress ->

            view.findViewById<ConstraintLayout>(R.id.authenticationSignUpContinue).also { button ->
                button.isEnabled = !inProgress
            }

            view.findViewById<ProgressBar>(R.id.authenticationSignUpSpinner).also { progressBar ->
                progressBar.visibility = if (inProgress) View.VISIBLE else View.GONE
            }
        }

        // Only a true value closes the dialog, so the initial false is ignored.
        observeIt(viewModel.close) { result ->
            if (result) {
                dialogViewModel.close(true)
            }
        }

        return view
    }
}
