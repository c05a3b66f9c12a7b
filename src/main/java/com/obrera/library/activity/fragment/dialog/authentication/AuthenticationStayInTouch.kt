/*
 * Shows the email step of the authentication dialog. It prefills and validates one email field,
 * then passes that field and the agreement checkbox to AuthenticationStayInTouchViewModel when
 * finish is tapped. It closes the dialog through AuthenticationViewModel. Two LiveData values
 * drive the screen: agreeInProgress swaps the finish button for a spinner, and dismiss closes the
 * dialog once it turns true.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.obrera.library.R
import com.obrera.library.services.Form
import com.obrera.library.services.Validator
import com.obrera.library.services.utility.KotlinUtils.viewModelProvider
import com.obrera.library.services.utility.observeIt
import com.obrera.library.widget.TextInputEditTextCompat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AuthenticationStayInTouch : Fragment() {

    internal val viewModel: AuthenticationStayInTouchViewModel by viewModelProvider()
    internal val dialogViewModel : AuthenticationViewModel by viewModelProvider()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_authentication_stay_in_touch, container, false)

        val fieldEmail = view.findViewById<TextInputEditTextCompat>(R.id.authenticationStayInTouchEmail).apply {

            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            // getUserEmail is null when no user is logged in, so the field is prefilled only for a
            // logged-in user.
            setText(viewModel.getUserEmail())
            addValidator(Validator.ValidatorEmail(context))
        }

        val form = Form(fieldEmail)

        view.findViewById<ConstraintLayout>(R.id.authenticationStayInTouchFinish).setOnClickListener {

            // The checkbox is read when finish is tapped, so the agreement sent is its current
            // state.
            val checked = view.findViewById<CheckBox>(R.id.authenticationStayInTouchAgree).isChecked

            viewModel.finish(form, checked)
        }

        view.findViewById<ImageView>(R.id.authenticationStayInTouchClose).setOnClickListener {
            // Closing counts as declining. The send runs on GlobalScope, so the dialog is
            // dismissed without waiting for it.
            GlobalScope.launch { viewModel.sendNewsletterAgreeToServer(false)}
            dialogViewModel.dismiss()
        }

        // Disabling the finish button while a save runs stops a second tap from starting another
        // save.
        observeIt(viewModel.agreeInProgress) { progress ->

            view.findViewById<ConstraintLayout>(R.id.authenticationStayInTouchFinish).isEnabled = !progress
            view.findViewById<ProgressBar>(R.id.authenticationStayInTouchSpinner).isVisible = progress
        }

        // The initial false value is ignored, and only the true set after a successful save closes
        // the dialog.
        observeIt(viewModel.dismiss) { if (it) dialogViewModel.dismiss() }

        return view
    }
}
