package com.obrera.library.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationSignUpViewModel;
import com.obrera.library.services.utility.TextValue;
import com.obrera.library.widget.TextInputEditTextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sign-up form's checks, wired as AuthenticationSignUp wires them: each field shows the message
 * of its first failing validator, and the form is valid only when every field is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormValidationTest {

    @Test
    public void theSignUpFormChecksEmailAndPassword() {
        final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Main);
        final View view = LayoutInflater.from(context).inflate(R.layout.fragment_authentication_signup, null, false);
        final TextInputEditTextCompat email = view.findViewById(R.id.authenticationSignUpEmail);
        final TextInputEditTextCompat password = view.findViewById(R.id.authenticationSignUpPassword);
        final Form form = new Form(email, password);
        email.addValidator(new Validator.ValidatorRequired(context));
        email.addValidator(new Validator.ValidatorEmail(context));
        password.addValidator(new Validator.ValidatorRequired(context));
        password.addValidator(new Validator.ValidatorMinLength(context, AuthenticationSignUpViewModel.MIN_PASSWORD_LENGTH));

        // Blank fields: both show that they are required.
        email.setText("   ");
        assertFalse(form.validate());
        assertEquals(context.getString(R.string.error_validator_required), email.getTextInputLayout().getError().toString());
        assertEquals(context.getString(R.string.error_validator_required), password.getTextInputLayout().getError().toString());

        email.setText("anna@example");
        password.setText("ab");
        assertFalse(form.validate());
        assertEquals(context.getString(R.string.error_invalid_email), email.getTextInputLayout().getError().toString());
        assertEquals(context.getString(R.string.error_passwrd_length, 3), password.getTextInputLayout().getError().toString());

        // Valid input clears the messages; the values are read trimmed.
        email.setText(" anna@example.se ");
        password.setText("abc");
        assertTrue(form.validate());
        assertNull(email.getTextInputLayout().getError());
        assertNull(password.getTextInputLayout().getError());
        assertEquals("anna@example.se", form.getValue(R.id.authenticationSignUpEmail));

        // A server error is shown under its field; an id the form lacks is refused.
        form.setError(R.id.authenticationSignUpPassword, new TextValue("Taken"));
        assertEquals("Taken", password.getTextInputLayout().getError().toString());
        try {
            form.getValue(R.id.authenticationSignUpAgree);
            fail("read a field the form lacks");
        } catch (IllegalArgumentException expected) {
        }

        // The rules by themselves: an optional email may stay empty; a hidden field is not checked.
        assertTrue(Validator.INSTANCE.email(""));
        assertFalse(Validator.INSTANCE.email("anna.example.se"));
        assertFalse(Validator.INSTANCE.notEquals("same", "same"));
        email.setVisibility(View.GONE);
        assertNull(new Validator.ValidatorIfVisible<>(email, new Validator.ValidatorRequired(context)).validate(""));
    }
}
