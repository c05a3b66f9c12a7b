/*
 * Supplies the sign-up variant of the email form in AuthenticationEmail: its texts, a password
 * rule, a progress text and the request to UserManager.signUp. The secondary button asks for the
 * Login screen, tagged with sign_up as its source. The current active request becomes Login's
 * previous request, so Back in HelperFragment returns here.
 */
package com.obrera.library.activity.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrera.library.R;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;

import rx.Observable;

/**
 * Create an account with email and password (at least 3 characters); a link leads to sign-in.
 */
public class SignUp extends AuthenticationEmail {

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        final View view = setup(inflater, container, R.string.sign_up, R.string.sign_up_description, R.string.sign_up_with);
        // The previous request is read when the button is tapped, not when the view is built.
        setupButtonSecondary(view, R.string.sign_in, v -> new ContentRequestBuilder(Login.class, createArguments(StatisticsEventAuthentication.Source.sign_up))
                .setPrevious(menuManager.getActiveEvent())
                .request());
        return view;
    }

    @Override
    protected boolean isPasswordValid(String password) {
        // Length is the only rule: "abc" passes and "ab" fails.
        return password.length() >= 3;
    }

    @Override
    protected int getProgressText() {
        return R.string.signing_up;
    }

    @Override
    protected Observable<User> request(String email, String password) {
        // actionAfterLogInStandard is inherited and passed through unchanged.
        return userManager.signUp(email, password, actionAfterLogInStandard);
    }
}
