package com.obrera.library.activity.fragment.dialog.authentication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obrera.library.R

/**
 * Shown in the authentication dialog while an external service signs the user in.
 */
class AuthenticationCheckingAgreement : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_authentication_checking_agreement, container, false)
}
