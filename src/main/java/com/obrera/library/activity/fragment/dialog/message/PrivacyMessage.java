/*
 * Shows a privacy-consent dialog and reports its outcome through sendResultOnce: true on agree or
 * when the current revision is already accepted, false on back press or dismissal, and null when
 * the delete-my-data link is clicked. setup wires the agree button, and createContentView fills
 * the text with clickable links routed to onLinkClicked. initialize injects the PrivacyManager
 * that both of them rely on.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.PrivacyManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.textspan.UrlSpanWithListener;
import com.obrera.library.services.utility.OpenLink;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class PrivacyMessage extends Message{

	@Inject protected PrivacyManager privacyManager;

	@Override
	protected boolean onBackPressed() {
		// Returns true to mark the back press as handled after reporting false.
		sendResultOnce(false);
		return true;
	}

	@Override
	public void onDismiss(@NotNull DialogInterface dialog) {
		sendResultOnce(false);
		super.onDismiss(dialog);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		Dialog dialog = getDialog();
		if(dialog != null) {
			// Touches outside the dialog do not close it, so the user has to agree, press back or
			// follow a link.
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	private void onLinkClicked(String url) {
		// The special URL is compared case-insensitively, and any other URL is opened through
		// OpenLink.
		if (url.equalsIgnoreCase("p5d://delete_my_data")) {
			try {
				// Null is reported as a third outcome, distinct from agree and refuse, before the
				// dialog closes.
				sendResultOnce(null);
				dismiss();
			} catch (Exception e) {
			}
		} else {
			OpenLink.INSTANCE.open(getActivity(), url);
		}
	}

	private void onAgreeClicked(View view){
		privacyManager.setAgreed();
		sendResultOnce(true);
	}


	@Override
	protected CharSequence getMessage(ViewGroup container) {
		return "";
	}

	@Override
	protected View createContentView(ViewGroup container, Bundle arguments) {
		View view = super.createContentView(container, arguments);

		UrlSpanWithListener.OnClickListener onLinkClickListener = url -> onLinkClicked(url);

		// The text joins two string resources with every link routed to onLinkClicked. The first
		// resource is chosen by whether the user agreed to an older revision.
		SpanUtils.setTextWithLinks((TextView) view.findViewById(R.id.text),

			SpanUtils.setClickListenersOnLinks(
				getString(privacyManager.isAgreedToOlderRevision() ?
					R.string.privacy_message_short_new_revision : R.string.privacy_message_short),
				onLinkClickListener, null, false),
			SpanUtils.setClickListenersOnLinks(
				getString(R.string.privacy_message_short_2),
				onLinkClickListener, null, false, true)
		);

		return view;
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_layout_large;
	}

	@Override
	@LayoutRes
	protected int getLayoutMessage() {
		return R.layout.dialog_message_large;
	}

	@Override
	protected void initialize(@NonNull ApplicationComponent applicationComponent) {
		applicationComponent.inject(this);
	}

	@Override
	protected void setup(ViewGroup container) {
		super.setup(container);

		Button button_cancel = container.findViewById(R.id.button_cancel);
		button_cancel.setText(R.string.i_agree);
		button_cancel.setOnClickListener(v -> onAgreeClicked(v));

		// If the current revision is already accepted, true is reported and the dialog closes at
		// once without user input.
		if (privacyManager.isAgreedToCurrentRevision()) {
			sendResultOnce(true);
			dismiss();
		}

		container.findViewById(R.id.title).setVisibility(View.VISIBLE);

		final int padding = getResources().getDimensionPixelSize(R.dimen.dialog_title_with_icon_padding);
		container.findViewById(R.id.title).setPadding(padding, 0, padding, 0);

		setTitle(getString(R.string.privacy_message_title), R.drawable.icon_privacy, null,true);
	}
}
