/*
 * Holds an immutable record of a purchase's progress, which the dialog pages pass to
 * PurchaseDialog. The constructors build three forms: in progress with a message resource,
 * finished successfully, or finished with an error. isFinished and isFailed read the finished flag
 * and the error. toBundle and the bundle constructor store a state and rebuild it, keeping the
 * error only as text.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.obrera.library.R;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Key;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;

public class PurchasePaymentState {

    private final boolean finished;
    private final int progressMessage;
    private final Throwable error;

    /**
     * Package-visible so the dialog can read it; it is true for both finished forms.
     */
    final boolean canCloseDialog;
    final ProductSkuType type;
    final Product product;

    /**
     * In-progress form: not finished, with no error; progressMessage must be a string resource id.
     */
    PurchasePaymentState(final ProductSkuType type, @StringRes final int progressMessage, final Product product, final boolean canCloseDialog) {
        this.canCloseDialog = canCloseDialog;
        this.type = type;
        this.progressMessage = progressMessage;
        this.error = null;
        this.finished = false;
        this.product = product;
    }

    /**
     * Success form: finished and closable, with no error and a progress message of 0.
     */
    PurchasePaymentState(final ProductSkuType type, final Product product) {
        this.type = type;
        this.error = null;
        this.progressMessage = 0;
        this.finished = true;
        this.canCloseDialog = true;
        this.product = product;
    }

    /**
     * Failure form: the same as success except that an error is carried, which makes isFailed
     * true.
     */
    PurchasePaymentState(final ProductSkuType type, final Product product, final Throwable error) {
        this.type = type;
        this.error = error;
        this.progressMessage = 0;
        this.finished = true;
        this.canCloseDialog = true;
        this.product = product;
    }

    /**
     * Reads the keys written by toBundle. The error is rebuilt as a plain Exception that carries
     * the saved message text.
     */
    PurchasePaymentState(final Bundle bundle) {
        final BundleParser builder = new BundleParser(bundle);
        final Bundle productBundle = builder.getBundle(Key.product, null);

        this.type = ProductSkuType.getByName(builder.getString(Key.type, null));
        this.error = new Exception(builder.getString(Key.error, null));
        this.progressMessage = builder.get(Key.message, 0);
        this.finished = builder.get(Key.finished, false);
        this.canCloseDialog = builder.get(Key.canCloseDialog, false);
        // The product is null when no product bundle was saved.
        this.product = productBundle != null ? new Product(productBundle) : null;
    }

    /**
     * Needs a non-null product; it names the unlocked item when the product has a catalog item id,
     * and otherwise uses the generic completion text.
     */
    String getCompleteMessage(final Context context) {
        if (product.catalogItemId != null) {
            return context.getString(R.string.catalog_item_unlocked, product.catalogItemId);
        }

        return context.getString(R.string.purchase_complete);
    }

    Throwable getError() {
        return error;
    }

    /**
     * Meant for in-progress states; finished forms store 0, which is not a valid string resource
     * id.
     */
    String getProgressMessage(final Context context) {
        return context.getString(progressMessage);
    }

    boolean isFailed() {
        return error != null;
    }

    boolean isFinished() {
        return finished;
    }

    /**
     * Needs a non-null type. The error is stored as display text: ErrorMessageException's text
     * when there is one, otherwise the throwable's own message.
     */
    Bundle toBundle(final Context context) {
        final BundleBuilder builder = new BundleBuilder()
                .set(Key.canCloseDialog, canCloseDialog)
                .set(Key.type, type.getName())
                .set(Key.message, progressMessage)
                .set(Key.finished, finished)
                .set(Key.product, product == null ? null : product.toBundle());

        if (error != null) {
            final String message = ErrorMessageException.getError(context, error);

            builder.set(Key.error, message != null ? message : error.getMessage());
        }

        return builder.build();
    }
}
