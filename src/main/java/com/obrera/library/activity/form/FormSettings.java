/*
 * Drives the profile settings form: the constructor takes the name, new-password and old-password
 * inputs, the profile icon and the save button from the menu view. It then starts loading the
 * logged-in user's icon behind a preloader and runs one validation pass. isValid shows or hides
 * the old-password row and the save button. submit sends the name, the optional passwords and any
 * newly chosen bitmap to UserManager.save. A rejected old password is remembered so that
 * validation can block it, and choosing an image disposes the initial icon target if its load is
 * still pending.
 */
package com.obrera.library.activity.form;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.obrera.library.R;
import com.obrera.library.activity.Main;
import com.obrera.library.activity.fragment.FragmentController;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.activity.helper.HelperMessage;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.services.Validator;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.ErrorMessageException;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.ProfileIconView;
import com.obrera.library.widget.preloader.PreloaderContainer;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FormSettings extends Form {

	/**
	 * Holds the most recently constructed form; the image chooser subscriber reaches the form
	 * through it and does nothing once the reference is cleared.
	 */
	private static WeakReference<FormSettings> instance = new WeakReference<>(null);

	private final PreloaderContainer preloaderProfileIcon = new PreloaderContainer();
	private final FragmentController fragment;
	private final UserManager userManager;
	private final HelperImageChooser helperImageChooser;
	private final EditTextWithValidator inputName, inputPassword, inputPasswordOld;
	private final ProfileIconView profileIconView;
	private final View labelPasswordOld, buttonSave;

	private BitmapTarget initialImageTarget;
	/**
	 * Holds the old password the last failed save was rejected for, or null; it is reset at the
	 * start of each submit and each failure.
	 */
	private String invalidPassword = null;
	/**
	 * Holds the image picked through the chooser, which is sent with the next save; null means no
	 * new icon.
	 */
	private Bitmap bitmapNew = null;

	public FormSettings(View menuView, PreloaderContainer preloaderPopup, FragmentController fragment, HelperImageChooser helperImageChooser, BitmapTargetManager bitmapManager, UserManager userManager, User user) {
		super(preloaderPopup, R.string.saving_profile);

		FormSettings.instance = new WeakReference<>(this);

		this.fragment = fragment;
		this.userManager = userManager;
		this.helperImageChooser = helperImageChooser;

		inputName = (EditTextWithValidator) menuView.findViewById(R.id.input_name);
		setupEditText(inputName);

		inputPassword = (EditTextWithValidator) menuView.findViewById(R.id.input_password);
		setupEditText(inputPassword);

		inputPasswordOld = (EditTextWithValidator) menuView.findViewById(R.id.input_password_old);
		setupEditText(inputPasswordOld);

		profileIconView = (ProfileIconView) menuView.findViewById(R.id.icon_profile);
		preloaderProfileIcon.get((View) menuView.findViewById(R.id.preloader_icon_profile));

		labelPasswordOld = menuView.findViewById(R.id.label_password_old);
		buttonSave = menuView.findViewById(R.id.button_save);
		setupButtonSubmit(buttonSave);

		inputName.setText(user.name);

		final int imageSize = (int) menuView.getResources().getDimension(R.dimen.profile_icon_image_size_settings);

		profileIconView.setOnClickListener(v -> FormSettings.this.requestImageChooser());

		menuView.findViewById(R.id.profile_icon_container).setVisibility(View.VISIBLE);
		menuView.findViewById(R.id.profile_name_container).setVisibility(View.VISIBLE);
		menuView.findViewById(R.id.profile_buttons_container).setVisibility(View.VISIBLE);

		menuView.findViewById(R.id.button_icon_profile).setOnClickListener(v -> FormSettings.this.requestImageChooser());

		preloaderProfileIcon.get().show(R.string.loading_profile_icon, false);

		// Stores the registered target so that a later image choice can dispose it; it is set back
		// to null when the load ends either way.
		userManager.getIcon(userManager.getLoggedIn(), imageSize, initialImageTarget = bitmapManager.register(new BitmapTarget() {
			@Override
			public void onLoadSuccess(Bitmap bitmap) {
				setProfileImage(bitmap);
				// Reuses the failure path to hide the preloader and clear the stored target after
				// a successful load.
				onLoadFailed(null);
			}

			@Override
			public void onLoadFailed(Throwable throwable) {
				preloaderProfileIcon.get().hide();
				initialImageTarget = null;
			}
		}));

		// Runs once so the old-password row and the save button start in the state that matches
		// the prefilled name and the empty password fields.
		isValid();
	}

	@Override
	protected Observable<?> submit() {

		final String passwordNew = inputPassword.getText().toString();
		// Sends empty fields as null: a blank new password sends null even when an old password is
		// typed.
		final String passwordOld = inputPasswordOld.getText().length() > 0 ? inputPasswordOld.getText().toString() : null;
		final String password = passwordNew.isEmpty() ? null : passwordNew;

		// Clears any rejection recorded by an earlier attempt before the new save starts.
		this.invalidPassword = null;

		return userManager.save(inputName.getText().toString(), password, passwordOld, bitmapNew, fragment.getActivity());
	}

	@Override
	protected boolean isValid() {
		String password = inputPassword.getText().toString();
		String passwordOld = inputPasswordOld.getText().toString();
		// Shows the old-password field, and its label, only while a new password is typed.
		inputPasswordOld.setVisibility(password.isEmpty() ? View.GONE : View.VISIBLE);
		labelPasswordOld.setVisibility(inputPasswordOld.getVisibility());
		// Passes when no new password is given; otherwise the old password must be filled in and
		// must pass notEquals against the last rejected one.
		boolean validatePassword = password.isEmpty() || (Validator.required(passwordOld) && Validator.notEquals(inputPasswordOld, invalidPassword));
		boolean validateName = Validator.required(inputName);
		// Hides the save button, rather than disabling it, while either check fails.
		buttonSave.setVisibility(validatePassword && validateName ? View.VISIBLE : View.GONE);
		setError(inputPassword, !validatePassword);
		// Gives both password fields the same error state because they share a single check.
		setError(inputPasswordOld, !validatePassword);
		setError(inputName, !validateName);
		return validatePassword && validateName;
	}

	@Override
	protected void handleSubmitSuccess() {
		showSuccessMessage(R.string.settings_form_success);
	}

	@Override
	protected void handleSubmitFailed(Throwable exception) {
		this.invalidPassword = null;

		if (exception instanceof ErrorMessageException) {
			if (ErrorMessageException.isWithCode(exception, R.string.error_invalid_password)) {
				// Records the rejected old password so that isValid can compare the field with it.
				this.invalidPassword = inputPasswordOld.getText().toString();
			}
			// Shows only ErrorMessageException failures to the user; other throwables only clear
			// invalidPassword.
			HelperMessage.showManagerError(fragment.getActivity(), exception);
		}

	}

	private void setProfileImage(Bitmap bitmap) {
		Activity activity = fragment.getActivity();
		// Sets no image when the fragment has no activity.
		if (activity == null) {
			return;
		}
		final int imageSize = (int) activity.getResources().getDimension(R.dimen.profile_icon_image_size_settings);
		// Shows the placeholder drawable at the same square size when the bitmap is null.
		if (bitmap == null) {
			profileIconView.setImageBitmap(R.drawable.placeholder_profile_big_rectangle, (float) imageSize, (float) imageSize);
		} else {
			profileIconView.setImageBitmap(bitmap, (float) imageSize, (float) imageSize);
		}
	}

	private void requestImageChooser() {
		// Ignores the click unless the hosting activity is Main.
		if (!(fragment.getActivity() instanceof Main)) {
			return;
		}
		preloaderProfileIcon.get().show(R.string.preparing_image, false);
		helperImageChooser
			.request()
			.flatMap(userManager::getIconSource)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Bitmap>() {

				@Override
				public void onCompleted() {
					FormSettings instance = FormSettings.instance.get();
					if (instance != null)
					instance.preloaderProfileIcon.get().hide();
				}

				@Override
				public void onError(Throwable e) {
					// On errors, only hides the preloader; the current image stays.
					onCompleted();
				}

				@Override
				public void onNext(Bitmap bitmap) {
					FormSettings instance = FormSettings.instance.get();
					if (instance != null)
					instance.onImageChosen(bitmap);
				}
			});
	}

	private void onImageChosen(Bitmap bitmap) {
		setProfileImage(bitmap);
		bitmapNew = bitmap;
		// Disposes the initial icon target only if its load has not yet finished.
		if (initialImageTarget != null) {
			initialImageTarget.dispose();
		}
	}

	private void setError(EditTextWithValidator editText, boolean error) {
		editText.setError(error);
		// Swaps the background drawable together with the error flag.
		editText.setBackgroundResource(error ? R.drawable.edittext_background_error : R.drawable.edittext_background);
	}

}
