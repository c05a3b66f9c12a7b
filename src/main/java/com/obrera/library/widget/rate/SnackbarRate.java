/*
 * Shows a rating prompt as a snackbar with two extra buttons and reports the user's choice to an
 * Rx subscriber as one boolean followed by completion. The close button emits false and the love
 * button emits true; only a click emits anything, so if the snackbar times out the subscriber
 * receives nothing.
 */
package com.obrera.library.widget.rate;

import androidx.annotation.StringRes;
import com.google.android.material.snackbar.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.services.utility.SystemUtils;

import rx.Subscriber;

class SnackbarRate {

    SnackbarRate(final View view, final Subscriber<? super Boolean> subscriber) {
        final Snackbar snackbar = Snackbar.make(view, view.getContext().getString(R.string.snackbar_title), Snackbar.LENGTH_LONG);
        final Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        // The message view is looked up by its resource name through SystemUtils rather than by a
        // compiled id.
        final TextView label = (TextView) layout.findViewById(SystemUtils.getResourceId(view.getContext(), "snackbar_text", "id"));
        // Buttons are appended to the snackbar's first child, which is cast to LinearLayout and
        // holds the message.
        final LinearLayout layoutContainer = (LinearLayout) layout.getChildAt(0);
        final LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Replaces LENGTH_LONG with a display time of 15000 ms.
        snackbar.setDuration(15000);
        layout.setPadding(0, 0, 0, 0);
        label.setMaxLines(2);
        paramsButton.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        // Both colors are opaque ARGB values: gray for close and green for love.
        this.addButton(layoutContainer, snackbar, R.string.close, 0xFFBBBBBB, view1 -> finished(snackbar, subscriber, false));
        this.addButton(layoutContainer, snackbar, R.string.snackbar_love, 0xFF00FF00, view1 -> finished(snackbar, subscriber, true));

        snackbar.show();
    }

    /**
     * Emits the result before completing, then dismisses; the button's own listener dismisses
     * again after this returns.
     */
    private void finished(final Snackbar snackbar, final Subscriber<? super Boolean> subscriber, final boolean result){
        subscriber.onNext(result);
        subscriber.onCompleted();
        snackbar.dismiss();
    }

    /**
     * A null color keeps the text color from the inflated layout, and a null handler leaves a
     * button that only dismisses.
     */
    private void addButton(final LinearLayout container, final Snackbar snackbar, @StringRes final int text, final Integer color, final View.OnClickListener handler) {
        final Button button = (Button) LayoutInflater.from(snackbar.getContext()).inflate(R.layout.view_button_snackbar, container, false);

        button.setText(text);

        if (color != null) {
            button.setTextColor(color);
        }

        button.setOnClickListener(view -> {
            if(handler != null)handler.onClick(view);
            snackbar.dismiss();
        });

        container.addView(button);
    }
}
