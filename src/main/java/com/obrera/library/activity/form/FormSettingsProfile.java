/*
 * Drives the profile settings screen: name, email and optional password change, a profile icon,
 * and save, sign-up, change-user and sign-out buttons. The constructor wires listeners and
 * validators, fills the fields, then starts a user refresh and an icon load, each with its own
 * preloader. isValid runs every field validator and enables save; submit sends the fields and any
 * newly picked image to userManager.save. A rejected old password is remembered so its field keeps
 * an error until edited. A user that changes identity sends the app to the projects screen, and
 * without a user only sign-up remains usable.
 */
package com.obrera.library.activity.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialog;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialogState;
import com.obrera.library.activity.fragment.projects.Projects;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.services.Key;
import com.obrera.library.services.Keyboard;
import com.obrera.library.services.Validator;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.widget.HasOnDestroy;
import com.obrera.library.widget.ProfileIconView;
import com.obrera.library.widget.TextInputEditTextCompat;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

import org.jetbrains.annotations.Nullable;

import rx.Observable;

public class FormSettingsProfile extends Form implements HasOnDestroy {

    private final int profileImageSize;
    /**
     * Newest constructed form, held weakly; the image chooser callbacks look it up here instead of
     * capturing this, so they reach the current form and do nothing once it is collected.
     */
    private static WeakReference<FormSettingsProfile> instance = new WeakReference<>(null);

    /**
     * Set from the stored user's email in updateData; when false, the email validator skips the
     * required check and runs only the format check.
     */
    private boolean emailRequired = true;
    /**
     * Set by onDestroy; after that updateData no longer navigates to the projects screen on a user
     * change.
     */
    private boolean destroyed = false;
    /**
     * Old password the server last rejected; the old-password validator reports an error only
     * while the field text still equals this value.
     */
    private String invalidPassword = null;
    /**
     * Image picked during this form's life, passed to userManager.save; null when no image was
     * picked.
     */
    private Bitmap bitmapNew = null;
    /**
     * Non-null only while the initial icon load is pending; its callbacks set it to null and
     * onImageChosen disposes it.
     */
    private BitmapTarget initialImageTarget;

    private final Provider<Activity> activity;
    private final HelperImageChooser helperImageChooser;
    private final MessageManager messageManager;
    private final UserManager userManager;
    private final User user;

    private final ProfileIconView profileIconView;
    private final PreloaderContainer preloaderProfileIcon;
    /**
     * All four inputs in the order name, email, new password, old password; the constructor and
     * isValid loop over it.
     */
    private final TextInputEditTextCompat[] fields;
    private final TextInputEditTextCompat
            inputName,
            inputEmail,
            inputPassword,
            inputPasswordOld;

    private final View buttonSave;

    /**
     * Save is disabled until the next validation, because the new password field has just become
     * visible and is still empty.
     */
    private void showPasswordFields(View passwordButton, View view) {
        passwordButton.setVisibility(View.GONE);
        setVisible(inputPassword, true);
        setVisible(inputPasswordOld, true);
        buttonSave.setEnabled(false);
        inputPassword.requestFocus();
    }

    private void onProfileIconClick(final View view) {
        requestImageChooser();
    }

    private void onIconButtonClick(final View view) {
        requestImageChooser();
    }

    /**
     * Signing out hands the user to the projects screen (the standard action after a user change).
     */
    private void onSignOutClick(final View view) {
        // The submit state is recorded before logout; success or error is recorded from its
        // result, and errors are also queued for display.
        StatisticsEventAuthentication.INSTANCE.authenticationSignOut(StatisticsEvent.Factory.FormState.submit, null);
        userManager.logout().subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                StatisticsEventAuthentication.INSTANCE.authenticationSignOut(StatisticsEvent.Factory.FormState.success, null);
            }

            @Override
            public void onErrorSafe(Throwable e) {
                StatisticsEventAuthentication.INSTANCE.authenticationSignOut(StatisticsEvent.Factory.FormState.error, StatisticsEvent.Factory.FormError.other);
                messageManager.queue(e);
            }
        });
    }

    /**
     * Example: after the server rejects old password "abc", the field shows the invalid-password
     * error while it reads "abc" and loses it once it becomes "abcd".
     */
    private String getInvalidPasswordError(String __value) {
        if (invalidPassword != null && invalidPassword.equals(__value))
            return activity.get().getString(R.string.error_invalid_password);
        return null;
    }

    private void onImageChosen(final Bitmap bitmap) {
        setProfileImage(bitmap);
        bitmapNew = bitmap;
        // A non-null target means the initial icon load hasn't finished; it is disposed once the
        // user has picked an image.
        if (initialImageTarget != null) {
            initialImageTarget.dispose();
        }
    }

    private void requestImageChooser() {
        final Activity activity = this.activity.get();
        // Only a Main activity starts the chooser; otherwise no preloader is shown and nothing
        // else happens.
        if (!(activity instanceof Main))
            return;

        preloaderProfileIcon.get().show(R.string.preparing_image, true);

        // The chooser result goes through prepareImageForProfile and is delivered on the main
        // thread; every callback reaches the form through the static weak reference.
        helperImageChooser
                .request()
                .flatMap(userManager::prepareImageForProfile)
                .observeOn(RxSchedulers.mainThread)
                .subscribe(new RxSubscriberSafe<Bitmap>() {
                    @Override
                    public void onCompleted() {
                        final FormSettingsProfile instance = FormSettingsProfile.instance.get();
                        if (instance != null)
                            instance.preloaderProfileIcon.get().hide();
                    }

                    @Override
                    public void onErrorSafe(Throwable e) {
                        // Errors only hide the icon preloader, the same as completion; no message
                        // is shown.
                        onCompleted();
                    }

                    @Override
                    public void onNext(Bitmap b) {
                        final FormSettingsProfile instance = FormSettingsProfile.instance.get();
                        if (instance != null)
                            instance.onImageChosen(b);
                    }
                });
    }

    private void setProfileImage(Bitmap bitmap) {
        Activity activity = this.activity.get();
        if (activity == null)
            return;

        if (bitmap == null) {
            // A null bitmap shows the placeholder drawable at the same size as a real icon.
            profileIconView.setImageBitmap(R.drawable.placeholder_profile_big_rectangle, profileImageSize);
        } else {
            profileIconView.setImageBitmap(bitmap, profileImageSize);
        }
    }

    private void setVisible(final TextInputEditTextCompat view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The wrapping layout, when there is one, takes the field's visibility so the whole input
        // appears or hides together.
        final LinearLayout layout = view.getTextInputLayout();
        if (layout != null)
            layout.setVisibility(view.getVisibility());
    }

    public FormSettingsProfile(final View view,
                               final PreloaderContainer preloader,
                               final PreloaderContainer preloaderProfileIcon,
                               final Provider<Activity> activity,
                               final HelperImageChooser helperImageChooser,
                               final BitmapTargetManager bitmapTargetManager,
                               final MessageManager messageManager,
                               final DialogLauncher dialogLauncher,
                               final UserManager userManager,
                               final User user) {
        super(preloader, R.string.saving_profile);

        // The dimension is in pixels and truncated to int; it sizes both the icon view and the
        // icon request.
        profileImageSize = (int) activity.get().getResources().getDimension(R.dimen.profile_icon_settings_image_size);

        // Replaces the static reference, so pending chooser callbacks now target this newest form.
        instance = new WeakReference<>(this);

        this.activity = activity;
        this.messageManager = messageManager;
        this.userManager = userManager;
        this.user = user;
        this.helperImageChooser = helperImageChooser;

        profileIconView = view.findViewById(R.id.icon_profile);
        this.preloaderProfileIcon = preloaderProfileIcon;

        // Each input is assigned inside the array literal, so the final field and its slot in
        // fields are set in one step.
        fields = new TextInputEditTextCompat[]{
                inputName = view.findViewById(R.id.input_name),
                inputEmail = view.findViewById(R.id.input_email),
                inputPassword = view.findViewById(R.id.input_password),
                inputPasswordOld = view.findViewById(R.id.input_password_old),
        };

        inputPassword.setInputType(129);
        inputPasswordOld.setInputType(129);

        for (TextInputEditTextCompat editText: fields) {
            setupEditText(editText);
            // With no user every input's layout is hidden, and isValid then always returns false.
            if (user == null)
                editText.getTextInputLayout().setVisibility(View.GONE);
        }
        // Password fields start hidden and appear only through the change-password button.
        setVisible(inputPassword, false);
        setVisible(inputPasswordOld, false);
        setupValidators(activity.get());

        buttonSave = view.findViewById(R.id.button_save);
        setupButtonSubmit(buttonSave);
        // Passes the same object stored in this.user, so the identity check in updateData passes
        // and the fields are filled.
        updateData(user);

        final View passwordContainer = view.findViewById(R.id.button_change_password_container);
        view.findViewById(R.id.button_change_password)
                .setOnClickListener(__view -> showPasswordFields(passwordContainer, __view));

        final View userChangeContainer = view.findViewById(R.id.button_change_user);
        final View iconButton = view.findViewById(R.id.button_icon_profile);
        final View signUpButton = view.findViewById(R.id.button_signup);
        final View signOutButton = view.findViewById(R.id.button_sign_out);

        // Without a user, the icon, sign-out, save, change-user and change-password controls are
        // hidden and sign-up is shown.
        if (user != null) {
            profileIconView.setOnClickListener(this::onProfileIconClick);
            iconButton.setOnClickListener(this::onIconButtonClick);
            signOutButton.setOnClickListener(this::onSignOutClick);
        } else {
            iconButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.GONE);
            signUpButton.setVisibility(View.VISIBLE);
            buttonSave.setVisibility(View.GONE);
            userChangeContainer.setVisibility(View.GONE);
            passwordContainer.setVisibility(View.GONE);
        }

        (user == null ? signUpButton : userChangeContainer)
                .setOnClickListener(__view -> dialogLauncher.create(AuthenticationDialog.class)
                        .setArguments(new BundleBuilder()
                                .set(Key.argWelcomeState, AuthenticationDialogState.sign_in.name())
                                .set(Key.argWelcomeCreateAccountVisible, true)
                                .build())
                        .launch());

        // Both preloaders show before the refresh and the icon load start; each is hidden by its
        // own callback, on failure as well.
        preloaderProfileIcon.get().show(R.string.loading_profile_icon, true);
        preloader.get().show(R.string.loading_info, true);

        // A refreshed user that is not the same object as this.user makes updateData request the
        // projects screen instead of refilling the fields.
        userManager.refreshUser(user).subscribe(new RxSubscriberSafe<User>() {
            @Override
            public void onCompleted() {
                preloader.get().hide();
            }

            @Override
            public void onErrorSafe(Throwable e) {
                onCompleted();
            }

            @Override
            public void onNext(User user) {
                updateData(user);
            }
        });

        // The target is registered before getIcon is called; success or failure sets the image or
        // placeholder, hides the icon preloader and clears the field.
        initialImageTarget = bitmapTargetManager.register(new BitmapTarget() {
            private void onComplete() {
                preloaderProfileIcon.get().hide();
                initialImageTarget = null;
            }

            @Override
            public void onLoadFailed(Throwable e) {
                setProfileImage(null);
                onComplete();
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                setProfileImage(bitmap);
                onComplete();
            }
        });

        // The icon is requested for userManager's logged-in user, not for the user passed to the
        // constructor.
        userManager.getIcon(userManager.getLoggedIn(), profileImageSize, initialImageTarget);

        // Sets the initial save button state once all fields and validators are in place.
        isValid();
    }

    private void setupValidators(final Context context) {
        final Validator.ValidatorV2 required = new Validator.ValidatorRequired(context);

        inputName.addValidator(required);
        inputEmail.addValidator(new Validator.ValidatorV2<String>() {
            final Validator.ValidatorV2<String> email = new Validator.ValidatorEmail(context);
            @Override
            public @Nullable String validate(final String value) {
                // The required check runs only when the stored user had an email; the format check
                // runs in every case.
                if (emailRequired) {
                    final String error = required.validate(value);
                    if (error != null) {
                        return error;
                    }
                }
                return email.validate(value);
            }
        });

        // The new password field is required only through ValidatorIfVisible; the old password
        // check is wrapped the same way and tied to inputPassword.
        inputPassword.addValidator(new Validator.ValidatorIfVisible<>(inputPassword, required));
        inputPasswordOld.addValidator(new Validator.ValidatorIfVisible<>(
                inputPassword,
                this::getInvalidPasswordError));
    }

    private void updateData(User user) {

        // The comparison is by reference: any object other than this.user, null included, requests
        // the projects screen unless the form is destroyed.
        if (user != this.user && !destroyed) {
            new ContentRequestBuilder(Projects.class, null).request();
            return;
        }

        if (this.user == null)
            return;

        inputName.setText(this.user.name);
        inputEmail.setText(this.user.email);

        // Example: a stored email of null or "" makes emailRequired false, so the required check
        // is skipped for this field.
        emailRequired = this.user.email != null && !this.user.email.isEmpty();
    }

    @Override
    protected void handleSubmitFailed(Throwable throwable) {
        // Other Throwable types only clear invalidPassword here.
        invalidPassword = null;
        if (throwable instanceof ErrorMessageException) {
            // Only the invalid-password code marks the old password; any other
            // ErrorMessageException is queued as a message.
            if (ErrorMessageException.isWithCode(throwable, R.string.error_invalid_password))
                invalidPassword = inputPasswordOld.getTextAsString();
            else
                messageManager.queue(throwable);
            // Re-validation makes the old-password field show its error right away.
            isValid();
        }
    }

    @Override
    protected void handleSubmitSuccess() {
        // this.user passes the identity check, so the fields are filled again from the stored user
        // object.
        updateData(user);
        showSuccessMessage(R.string.settings_form_success);
    }

    @Override
    protected boolean isValid() {
        // Starts false, so a form without a user can never be saved.
        boolean valid = false;

        if (user != null) {
            valid = true;
            // The loop doesn't stop at the first failure, so every field runs validate() and shows
            // its own error.
            for (final TextInputEditTextCompat textInputEditTextCompat : fields)
                if (!textInputEditTextCompat.validate())
                    valid = false;
        }

        buttonSave.setEnabled(valid);

        return valid;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    protected Observable<?> submit() {
        Keyboard.setVisible(activity.get(), false);

        // A hidden field counts as no password; the old password also counts as none when it is
        // hidden or empty.
        String password = inputPassword.getVisibility() == View.VISIBLE ? inputPassword.getTextAsString() : null;
        String passwordOld = inputPasswordOld.getVisibility() == View.VISIBLE && inputPasswordOld.getTextAsString().length() > 0 ? inputPasswordOld.getTextAsString() : null;

        // An empty or missing new password drops the old one too, so the old password is never
        // sent alone; for example, new "" and old "x" give null for both.
        if (password == null || password.isEmpty()) {
            password = null;
            passwordOld = null;
        }

        // Cleared before the request, so a value rejected earlier no longer flags the field during
        // this attempt.
        this.invalidPassword = null;

        return userManager.save(
                inputName.getTextAsString(),
                inputEmail.getTextAsString(),
                password,
                passwordOld,
                bitmapNew, activity.get()
        );
    }
}
