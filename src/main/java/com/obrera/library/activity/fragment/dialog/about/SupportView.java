/*
 * Builds and runs the support-request form shown inside the About dialog: a topic spinner,
 * description and email fields, an attach-projects checkbox and a send button. The constructor
 * inflates the layout, fills the spinner with a placeholder and then one entry per request type,
 * pre-fills the email of the logged-in user and sets the first button state through validate.
 * validate runs again when the spinner position changes and is the Validated target of both text
 * fields. A send click re-runs validate, shows progress on About, then builds a SupportRequest and
 * posts it. On completion or error, About is dismissed and a message dialog explains the outcome.
 */
package com.obrera.library.activity.fragment.dialog.about;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.message.Message;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.SupportRequest;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEvent;
import com.obrera.library.model.manager.statistics.events.StatisticsEventGeneric;
import com.obrera.library.services.Validator;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.SpinnerAdapter;
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView;

import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;

public class SupportView extends LinearLayout implements EditTextWithValidator.Validated {

    /**
     * Last spinner position seen by the selection listener. It starts at 0 to match the
     * placeholder, so a selection callback that reports position 0 does not re-run validate.
     */
    private int selectedTypeCache = 0;

    private Spinner inputType;
    private EditTextWithValidator inputDescription;
    private EditTextWithValidator inputEmail;
    private Button buttonSend;
    private SpinnerAdapter inputTypeAdapter;
    /**
     * Final because it is looked up exactly once, at the end of the constructor. submitRequest
     * reads it to fill the attachment flag.
     */
    private final ProjectSettingCheckboxView checkbox;

    public SupportView(
        final About about,
        final UserManager userManager,
        final SupportRequestManager supportRequestManager,
        final LogRecordManager logRecordManager,
        final InstallationManager installationManager,
        final DialogLauncher dialogLauncher
    ) {

        super(about.getContext());

        final Context context = getContext();

        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as the parent attaches the layout's children to this view, which is
        // what lets the findViewById calls below find them.
        inflate(context, R.layout.dialog_about_support, this);

        inputType = findViewById(R.id.dropdown);

        final SupportRequest.Type[] supportList = supportRequestManager.getTypes();
        final List<String> adapterList = new LinkedList<>();

        // The placeholder takes index 0, so spinner position p maps to supportList[p - 1]. For
        // example, with three types the spinner has four entries, and picking position 2 selects
        // supportList[1].
        adapterList.add("[" + context.getString(R.string.support_topic) + "]");

        for (SupportRequest.Type type : supportList) {
            adapterList.add(type.getTitle(context));
        }

        inputTypeAdapter = new SpinnerAdapter<>(context, adapterList.toArray(new String[0]), false);

        inputType.setAdapter(inputTypeAdapter);

        inputType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                // Re-validates only when the position actually changes, so a repeated callback for
                // the same item causes no extra work. validate reads the spinner directly, so
                // storing the cache afterwards does not affect its result.
                if (selectedTypeCache != position) {
                    validate();
                    selectedTypeCache = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Registers this view as the field's Validated target and keeps whatever setValidated
        // returns as the field reference.
        inputDescription = ((EditTextWithValidator) findViewById(R.id.description))
            .setValidated(this);

        inputEmail = ((EditTextWithValidator) findViewById(R.id.email))
            .setValidated(this);

        buttonSend = (Button)findViewById(R.id.button_send);
        // The click lambda carries the constructor's managers and the About reference along,
        // because the view keeps no fields for them.
        buttonSend.setOnClickListener(view -> onSendClicked(
            context,
            about,
            supportList,
            supportRequestManager,
            logRecordManager,
            installationManager,
            dialogLauncher,
            view
        ));

        final User loggedInUser = userManager.getLoggedIn();

        // With no logged-in user the email field stays empty, and the validate call below marks it
        // as an error.
        if (loggedInUser != null) {
            inputEmail.setText(loggedInUser.email);
        }

        // This call must come after buttonSend is assigned, because validate touches buttonSend,
        // inputEmail and inputTypeAdapter; running it any earlier would throw a
        // NullPointerException.
        validate();

        inputType.setFocusable(true);
        inputType.setFocusableInTouchMode(true);
        inputType.requestFocus();

        // validate just painted the placeholder red because no topic is chosen yet. Resetting
        // index 0 to null lets the form open without a red placeholder until the user interacts
        // with it.
        inputTypeAdapter.setTextColor(0, null);
        inputTypeAdapter.notifyDataSetChanged();

        checkbox = (ProjectSettingCheckboxView) SupportView.this.findViewById(R.id.attach_projects);
        checkbox.setTitle(context.getString(R.string.support_attach_projects));
        checkbox.removePaddingFromTitleAndCenterVertically();
        checkbox.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The clicked view argument is not used; the call only forwards to send.
     */
    private void onSendClicked(
        final Context context,
        final About about,
        final SupportRequest.Type[] supportList,
        final SupportRequestManager supportRequestManager,
        final LogRecordManager logRecordManager,
        final InstallationManager installationManager,
        final DialogLauncher dialogLauncher,
        final View view
    ) {

        send(
            context,
            about,
            supportList,
            supportRequestManager,
            logRecordManager,
            installationManager,
            dialogLauncher
        );
    }

    private void submitRequest(
        InstallationManager installationManager,
        final SupportRequest.Type[] supportList,
        final SupportRequestManager supportRequestManager,
        final LogRecordManager logRecordManager,
        final About about,
        final DialogLauncher dialogLauncher,
        final Subscriber subscriber
    ) {

        // Reads the fields as they are at send time. send only reaches here after validate has
        // confirmed a position above 0, so the supportList index never drops below 0.
        SupportRequest supportRequest = new SupportRequest();
        supportRequest.description = inputDescription.getText().toString();
        supportRequest.notes = installationManager.getInstallationInformation();
        // position 0 is the topic placeholder, so the type list is offset by one
        supportRequest.type = supportList[inputType.getSelectedItemPosition() - 1].id;
        supportRequest.email = inputEmail.getText().toString();
        supportRequest.attachment = checkbox.isChecked();

        // Results are observed on the main thread because both callbacks dismiss the dialog and
        // show a message dialog.
        supportRequestManager.saveAndPostObserve(supportRequest).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onErrorSafe(final Throwable e) {
                // Error path: records the failed submit statistic, saves a log record that carries
                // the exception, closes About, and shows a generic support-request error if a
                // context is still available.
                StatisticsEventGeneric.INSTANCE.supportFormSubmit(StatisticsEvent.Factory.FormState.error, StatisticsEvent.Factory.FormError.other);

                logRecordManager.saveAndPost(new LogRecord("support_request", null, e));

                about.dismissAllowingStateLoss();

                final Context context = SupportView.this.getContext();
                if (context != null) {
                    Message.show(dialogLauncher, ErrorMessageException.getError(context, new ErrorMessageException(R.string.error_support_request)), null);
                }
            }

            @Override
            public void onCompleted() {
                // Success path: records the success statistic, closes About and, if a context is
                // still available, shows the sent message with its help link inserted.
                StatisticsEventGeneric.INSTANCE.supportFormSubmit(StatisticsEvent.Factory.FormState.success, null);

                about.dismissAllowingStateLoss();

                final Context context = SupportView.this.getContext();
                if (context != null) {
                    Message.show(dialogLauncher, context.getString(R.string.support_request_sent, "https://homedesign.example/forum/faq"), null);
                }
            }
        });
    }

    private void send(
        final Context context,
        final About about,
        final SupportRequest.Type[] supportList,
        final SupportRequestManager supportRequestManager,
        final LogRecordManager logRecordManager,
        final InstallationManager installationManager,
        final DialogLauncher dialogLauncher
    ) {
        // An invalid form sends nothing. Because validate also refreshes the error marks, a click
        // on an invalid form still updates what the user sees.
        if (!validate()) {
            return;
        }

        StatisticsEventGeneric.INSTANCE.supportFormSubmit(StatisticsEvent.Factory.FormState.submit, null);

        about.setProgress(context.getString(R.string.sending_support_request));

        // The real outcome is handled by the subscriber inside submitRequest. The outer
        // RxSubscriberSafe only starts the work.
        RxUtils.background(subscriber -> {
            submitRequest(
                installationManager,
                supportList,
                supportRequestManager,
                logRecordManager,
                about,
                dialogLauncher,
                subscriber
            );
        }).subscribe(new RxSubscriberSafe());
    }

    @Override
    public boolean validate() {
        // Position 0 is the placeholder, so only positions 1 and up count as a chosen topic.
        final boolean typeSelected = inputType.getSelectedItemPosition() > 0;
        // The emptiness check runs first, so an empty email is invalid before Validator is ever
        // consulted.
        final boolean emailValid = inputEmail.getText().length() > 0 && Validator.INSTANCE.email(inputEmail);
        // The description only has to be non-empty, so text made of spaces alone passes. Sending
        // is enabled only when all three checks hold.
        final boolean allValid = inputDescription.getText().length() > 0 && emailValid && typeSelected;
        inputEmail.setError(!emailValid, ContextCompat.getColor(getContext(), R.color.settings_edit_text));
        buttonSend.setEnabled(allValid);
        buttonSend.setTextColor(ContextCompat.getColor(getContext(), allValid ? R.color.button_active : R.color.button_disabled));

        // The placeholder turns red only while no topic is chosen; null restores its default
        // color.
        inputTypeAdapter.setTextColor(0, typeSelected ? null : Color.RED);
        inputTypeAdapter.notifyDataSetChanged();

        return allValid;
    }
}
