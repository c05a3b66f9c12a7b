/*
 * Tells the user that an action needs the catalog to be bought. The launcher stores the editor
 * state, a saved flag and a can-close flag as arguments; getMessage picks the text from the saved
 * flag, and setup uses the can-close flag to decide whether the dialog can be dismissed at all.
 * Purchase posts a purchase event for the catalog product and answers true; Cancel answers false.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;

import javax.inject.Inject;

/**
 * Tells that the action needs the premium catalog; Purchase opens the purchase dialog. With
 * saved, it also tells that the project was saved first. Without canClose, there is no cancel.
 */
public class PurchaseRequiredMessage extends Message {

    @Inject
    protected MenuManager menuManager;

    /**
     * The saved flag is stored under Key.finished and later chooses which message text is shown.
     */
    public static void show(DialogLauncher dialogLauncher, Bundle editorState, boolean saved, boolean canClose) {
        dialogLauncher.create(PurchaseRequiredMessage.class)
                .setArguments(new BundleBuilder()
                        .set(Key.state, editorState)
                        .set(Key.finished, saved)
                        .set(Key.canCloseDialog, canClose))
                .launch();
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected CharSequence getMessage(ViewGroup container) {
        // A missing flag counts as not saved, giving the plain purchase_required_message.
        final boolean saved = new BundleParser(getArguments()).get(Key.finished, false);
        return getString(saved ? R.string.purchase_required_message_saved : R.string.purchase_required_message);
    }

    @Override
    protected void setup(ViewGroup container) {
        // Defaults to closeable; when false, back and outside dismissal are off and Cancel is
        // hidden, leaving Purchase as the only button.
        final boolean canClose = new BundleParser(getArguments()).get(Key.canCloseDialog, true);
        setCancelable(canClose);
        final Button buttonCancel = container.findViewById(R.id.button_cancel);
        buttonCancel.setText(R.string.cancel);
        buttonCancel.setVisibility(canClose ? View.VISIBLE : View.GONE);
        buttonCancel.setOnClickListener(v -> sendResultOnce(false));
        setButton(ButtonId.Save, R.string.purchase, v -> {
            // The dialog only posts the purchase request on Events.purchase; whoever observes that
            // event runs the purchase, and this dialog then answers true.
            Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_CATALOG, null));
            sendResultOnce(true);
        });
    }
}
