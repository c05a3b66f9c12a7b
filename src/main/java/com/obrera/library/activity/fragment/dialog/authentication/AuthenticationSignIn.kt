/*
 * Builds the sign-in page of the authentication dialog. It inflates the layout, then uses one
 * launch argument to decide which controls show. Clicks go either to the sign-in view model or to
 * the shared dialog view model, which handles navigation and closing. The email and password
 * fields are wrapped in a Form and given validators, and the continue button passes that form to
 * the sign-in view model. Two observed values come back: the progress flag disables the button and
 * shows the spinner, and the close flag asks the dialog view model to close with true.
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
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.obrera.library.R
import com.obrera.library.services.Events
import com.obrera.library.services.Form
import com.obrera.library.services.Key
import com.obrera.library.services.Validator
import com.obrera.library.services.utility.BundleParser
import com.obrera.library.services.utility.KotlinUtils
import com.obrera.library.services.utility.observeIt
import com.obrera.library.widget.TextInputEditTextCompat

class AuthenticationSignIn : Fragment() {
    private val viewModel by KotlinUtils.viewModelProvider<AuthenticationSignInViewModel>(this)
    private val dialogViewModel by KotlinUtils.viewModelProvider<AuthenticationViewModel>(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_authentication_signin, container, false)
        // When the argument is absent it defaults to false, so the page shows the back arrow and
        // hides the create-account link, the padding view and the close icon.
        val fromWelcome: Boolean = BundleParser(arguments).get(Key.argWelcomeCreateAccountVisible, false)

        view.findViewById<TextView>(R.id.authenticationSignInCreate).visibility = if (fromWelcome) View.VISIBLE else View.GONE
        // Only the Vkontakte entry's visibility follows the welcome flag here; Facebook's is set
        // separately after the click listeners are attached.
        view.findViewById<AuthenticationExternalSourceView>(R.id.authenticationSignInByService).setVisibility(Events.AuthExternal.Service.Vkontakte, fromWelcome)
        view.findViewById<ImageView>(R.id.authenticationSignInBack).visibility = if (fromWelcome) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.authenticationSignInPadding).visibility = if (fromWelcome) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.authenticationSignInClose).visibility = if (fromWelcome) View.VISIBLE else View.GONE

        view.findViewById<ImageView>(R.id.authenticationSignInBack).setOnClickListener {
            dialogViewModel.back()
        }
        // Closing by hand passes false, while a finished sign-in passes true through the close
        // observer at the end.
        view.findViewById<ImageView>(R.id.authenticationSignInClose).setOnClickListener {
            dialogViewModel.close(false)
        }
        view.findViewById<TextView>(R.id.authenticationSignInForgot).setOnClickListener {
            dialogViewModel.navigateToForgotPassword()
        }

        // The Form holds the same two fields configured just below, and the view model later reads
        // values and sets errors through these view ids.
        val form = Form(
            view.findViewById<TextInputEditTextCompat>(R.id.authenticationSignInEmail)!!,
            view.findViewById<TextInputEditTextCompat>(R.id.authenticationSignInPassword)!!
        )

        view.findViewById<TextInputEditTextCompat>(R.id.authenticationSignInEmail)!!.apply {
            // These flags stop the keyboard from replacing the screen with a full-screen extracted
            // editor, for example in landscape.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            // Email gets two validators, required and email format, while the password below gets
            // only required.
            addValidator(Validator.ValidatorRequired(context))
            addValidator(Validator.ValidatorEmail(context))
        }
        view.findViewById<TextInputEditTextCompat>(R.id.authenticationSignInPassword)!!.apply {
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            // The password variation combined with the text class masks the typed characters.
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            addValidator(Validator.ValidatorRequired(context))
        }

        // Validation runs inside the view model's signIn, so a click with invalid fields starts no
        // request.
        view.findViewById<ConstraintLayout>(R.id.authenticationSignInContinue)!!.setOnClickListener { viewModel.signIn(form) }

        // Every service gets a listener, even one whose entry may be hidden, and each passes
        // sign_in along with the service.
        Events.AuthExternal.Service.values().forEach { source ->
            view.findViewById<AuthenticationExternalSourceView>(R.id.authenticationSignInByService).setClickListener(source) {
                dialogViewModel.signInByService(source, AuthenticationDialogState.sign_in)
            }
        }
        // Facebook's visibility depends only on the dialog view model's flag, not on the welcome
        // argument.
        view.findViewById<AuthenticationExternalSourceView>(R.id.authenticationSignInByService)
            .setVisibility(Events.AuthExternal.Service.Facebook, dialogViewModel.isFacebookEnabled())

        view.findViewById<TextView>(R.id.authenticationSignInCreate)!!.setOnClickListener {
            dialogViewModel.navigateToSignUp(AuthenticationDialogState.sign_in)
        }

        // While a request runs, the continue button is disabled so repeated taps cannot start a
        // second sign-in.
        observeIt(viewModel.signInInProgress) { inProgress ->
            view.findViewById<ConstraintLayout>(R.id.authenticationSignInContinue)!!.isEnabled = !inProgress
            view.findViewById<ProgressBar>(R.id.authenticationSignInSpinner)!!.visibility = if (inProgress) View.VISIBLE else View.GONE
        }
        // Only a true value acts, so the initial false from the view model does nothing.
        observeIt(viewModel.close) { close ->
            if (close) dialogViewModel.close(true)
        }

        return view
    }
}
