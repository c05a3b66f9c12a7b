/*
 * Registers the app's `ViewModelProvider.Factory` and fills a Dagger multibinding map of
 * `ViewModel`s. Each `@IntoMap` method adds one entry, keyed by the class given to `ViewModelKey`.
 * Dagger then offers the collected map, both as instances and as `Provider`s.
 * `DaggerViewModelFactory` is bound as the factory and exposed by
 * `ApplicationComponent.viewModelFactory`. A new view model becomes part of this map only after a
 * matching binding is added here.
 */
package com.obrera.library.application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationForgotPasswordViewModel
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationSignInViewModel
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationSignUpViewModel
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationStayInTouchViewModel
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationViewModel
import com.obrera.library.activity.fragment.dialog.purchase.PremiumFeaturesDialogViewModel
import com.obrera.library.activity.fragment.menu.MainMenuViewModel
import com.obrera.library.activity.fragment.messages.MessagesViewModel
import com.obrera.library.activity.fragment.settings.UserSocialViewModel
import com.obrera.library.activity.tutorial.TutorialViewModel
import com.obrera.library.services.utility.DaggerViewModelFactory

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import javax.inject.Singleton

@Module
interface ViewModelModule {
    @Binds
    @Singleton
    fun bindFactory(viewModelFactory: DaggerViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(AuthenticationViewModel::class)
    fun bindWelcomeViewModel(viewModel: AuthenticationViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AuthenticationSignInViewModel::class)
    fun bindWelcomeSignInViewModel(viewModel: AuthenticationSignInViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AuthenticationSignUpViewModel::class)
    fun bindWelcomeSignUpViewModel(viewModel: AuthenticationSignUpViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AuthenticationForgotPasswordViewModel::class)
    fun bindWelcomeForgotPasswordViewModel(viewModel: AuthenticationForgotPasswordViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AuthenticationStayInTouchViewModel::class)
    fun bindWelcomeStayInTouchViewModel(viewModel: AuthenticationStayInTouchViewModel): ViewModel

    /**
     * The method name differs from the bound class, but the key is
     * `PremiumFeaturesDialogViewModel::class`, so a lookup must use that class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(PremiumFeaturesDialogViewModel::class)
    fun bindPurchaseRequiredViewModel(viewModel: PremiumFeaturesDialogViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MainMenuViewModel::class)
    fun bindMainMenuViewViewModel(viewModel: MainMenuViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MessagesViewModel::class)
    fun bindMessages(viewModel: MessagesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TutorialViewModel::class)
    fun bindTutorial(viewModel: TutorialViewModel): ViewModel

    /**
     * This is the last entry in the map. A view model missing from these bindings, such as
     * `PropertiesPopupViewModel`, contributes no map entry.
     */
    @Binds
    @IntoMap
    @ViewModelKey(UserSocialViewModel::class)
    fun bindUserSocial(viewModel: UserSocialViewModel): ViewModel
}
