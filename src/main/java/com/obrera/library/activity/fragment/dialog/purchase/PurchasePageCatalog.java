/*
 * Shows one purchase tab: a description with clickable links, a list of selling points with an
 * icon, and a grid of products from the payment manager, and runs the payment when a product is
 * tapped. The constructor inflates the layout, builds the description, restores saved state and
 * then calls updateList. updateList either reuses restored catalog-item products or subscribes to
 * getProductsOrPurchased, and the result reaches onProductLoadFinished or onProductLoadFailed. A
 * tap goes through onProductSelected, purchaseWithMoney, startPurchase on a background thread and
 * waitForPurchaseFinish, which reports the outcome through PurchaseDialog.setPurchaseState. When
 * the device is offline, a network-change receiver reloads the list once connectivity returns, and
 * onDestroy unregisters it.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialog;
import com.obrera.library.activity.fragment.dialog.authentication.AuthenticationDialogState;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventAuthentication;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductListInfo;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.GridLayoutManagerWithScrollDisable;
import com.obrera.library.widget.ViewsPagerAdapter;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

import rx.Observable;
import rx.Subscriber;

/**
 * A page view that is both the product-click callback for its ProductsAdapter and a tab in the
 * purchase dialog's pager.
 */
class PurchasePageCatalog extends FrameLayout implements ProductsAdapter.OnProductSelected, PurchasePage {

    private final PreloaderContainer preloader = new PreloaderContainer();
    private final PaymentManager paymentManager;
    private final ApplicationConfiguration configuration;
    private final PurchaseDialog dialog;
    private final UserManager userManager;
    private final User user;
    private final boolean saveToFile;
    private final ProductSkuType type;
    private final RecyclerView recyclerView;
    private final Formatter formatter;
    private final TextView viewError;
    private final View viewContentContainer;
    private final HelperPayment helperPayment;
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();
    /**
     * Static, so it is shared by every instance. It is true while a payment wait subscribed in
     * waitForPurchaseFinish is pending, and restoreState checks it so a recreated page does not
     * start a second wait for the same payment.
     */
    private static boolean waiting;
    /**
     * Set when updateList is called while paused or without an activity; onResume then clears it
     * and runs the deferred load.
     */
    private boolean updateListOnResume = false;
    private boolean paused = false;
    /**
     * Paired with receiverActivity: both are set together in validateNetwork and cleared together
     * in destroyReceiver, which unregisters through that same activity.
     */
    private BroadcastReceiver receiver = null;
    private Activity receiverActivity = null;
    /**
     * Last loaded list; toBundle saves it only on a catalog-item page, so only that page can skip
     * the fetch after recreation.
     */
    private ProductListInfo[] products = null;
    private Product activeProduct = null;
    /**
     * Id returned by helperPayment.paymentStart; saved in toBundle and restored so the wait can
     * resume after recreation.
     */
    private Long activePaymentId = null;
    private SnapshotDrawableAnimation snapshotDrawable = null;

    public PurchasePageCatalog(PurchaseDialog dialog, ProductSkuType type, boolean saveToFile, Bundle state, PaymentManager paymentManager, UserManager userManager, DialogLauncher launcher, MessageManager messageManager, HelperPayment helperPayment, ApplicationConfiguration configuration, Formatter formatter) {
        super(dialog.requireContext());
        this.saveToFile = saveToFile;
        this.userManager = userManager;
        this.configuration = configuration;
        this.paymentManager = paymentManager;
        this.helperPayment = helperPayment;

        final Context context = dialog.requireContext();

        this.dialog = dialog;
        this.formatter = formatter;
        // Read once here; product queries and payments use this value, while purchaseWithMoney
        // asks userManager for the current login state.
        this.user = userManager.getLoggedIn();

        inflate(context, R.layout.dialog_purchase_page_catalog, this);

        // The preloader covers the page with the theme color until a list arrives or an error is
        // shown.
        preloader.set(this).setBackgroundColor(ContextCompat.getColor(context, R.color.main_theme_color));

        this.type = type;
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.viewError = (TextView) findViewById(R.id.error_message);
        this.viewContentContainer = findViewById(R.id.content_container);

        // Single-column placeholder; onProductLoadFinished replaces it once the product count is
        // known.
        recyclerView.setLayoutManager(new GridLayoutManagerWithScrollDisable(context, 1, false));

        // Only the sign-up link is handled. A signed-in user gets a message instead; otherwise the
        // authentication dialog opens in sign-in state with account creation visible, the event is
        // logged and the purchase dialog is dismissed.
        setupDescriptionText(SpanUtils.setClickListenersOnLinks(type.getDescription(context, configuration, user), url -> {
            if ("p5d://signup".equals(url)) {
                if (user != null) {
                    messageManager.queue(R.string.message_already_signed_in);
                    return;
                }
                launcher.create(AuthenticationDialog.class)
                        .setArguments(
                                new BundleBuilder()
                                        .set(Key.argWelcomeState, AuthenticationDialogState.sign_in.name())
                                        .set(Key.argWelcomeCreateAccountVisible, true)
                                        .build()
                        )
                        .launch();
                StatisticsEventAuthentication.INSTANCE.authentication(
                        StatisticsEventAuthentication.Form.sign_up,
                        StatisticsEventAuthentication.Source.purchase);
                dialog.dismiss();
            }
        }, null, true));
        setupDescriptionPoints(type);

        // Restoring before updateList lets restored catalog-item products skip the fetch and
        // resumes waiting on a payment already in progress.
        restoreState(state);
        updateList();
    }

    @Override
    public ViewsPagerAdapter.TabConfig createTabConfig() {
        return new ViewsPagerAdapter.TabConfig(type.getIcon(getContext()), type.getTitle(getContext(), configuration), this);
    }

    @Override
    public ProductSkuType getType() {
        return type;
    }

    /**
     * Unregisters any network receiver, releases bitmap targets and stops the snapshot animation
     * so it no longer drives the icon.
     */
    @Override
    public void onDestroy() {
        destroyReceiver();
        bitmapTargetManager.destroy();
        if (snapshotDrawable != null) {
            snapshotDrawable.setAutoPlayEnabled(false);
            snapshotDrawable = null;
        }
    }

    /**
     * While paused, updateList only records that a reload is owed.
     */
    @Override
    public void onPause() {
        paused = true;
        if (snapshotDrawable != null) {
            snapshotDrawable.setAutoPlayEnabled(false);
        }
    }

    /**
     * A product without a SKU is ignored, with no purchase state set. The local type shadows the
     * page's type field and is used only to pick the statistics category.
     */
    @Override
    public void onProductSelected(ProductListInfo info) {
        Product product = info.product;
        ProductSkuType type;

        try {
            type = product.getSku().type;
        } catch (ProductSku.MissingSkuException ignore) {
            return;
        }

        StatisticsEventPurchase.Type purchaseType = null;

        if (type == ProductSkuType.TYPE_SNAPSHOT) {
            purchaseType = StatisticsEventPurchase.Type.snapshots;
        } else if (type == ProductSkuType.TYPE_CATALOG) {
            purchaseType = StatisticsEventPurchase.Type.catalog;
        } else if (type == ProductSkuType.TYPE_TEXTURE) {
            purchaseType = StatisticsEventPurchase.Type.textures;
        }

        // Only snapshot, catalog and texture purchases are logged; other types go straight to
        // purchase.
        if (purchaseType != null) {
            try {
                StatisticsEventPurchase.INSTANCE.purchaseItem(purchaseType, product.getSku().name);
            } catch (ProductSku.MissingSkuException ignore) {
            }
        }

        purchaseWithMoney(product);
    }

    /**
     * Runs a load deferred during the pause before restarting the animation.
     */
    @Override
    public void onResume() {
        paused = false;
        if (updateListOnResume) {
            updateListOnResume = false;
            updateList();
        }
        if (snapshotDrawable != null) {
            snapshotDrawable.setAutoPlayEnabled(true);
        }
    }

    /**
     * activeProduct is written even when null. For a catalog-item page the products are stored
     * under their index as keys, so two products give total 2 and keys "0" and "1", which
     * restoreState reads back in the same order.
     */
    @Override
    public Bundle toBundle() {
        BundleBuilder builder = new BundleBuilder();

        if (activePaymentId != null) {
            builder.set(Key.activePaymentId, activePaymentId.longValue());
        }

        builder.set(Key.activeProduct, activeProduct == null ? null : activeProduct.toBundle());

        if (products != null && type == ProductSkuType.TYPE_CATALOG_ITEM) {
            builder.set(Key.total, products.length);
            Bundle bundle = new Bundle();
            for (int i = 0; i < products.length; i++) {
                bundle.putBundle(String.valueOf(i), products[i].toBundle());
            }
            builder.set(Key.items, bundle);
        }

        return builder.build();
    }


    private void destroyReceiver() {
        if (receiver != null) {
            receiverActivity.unregisterReceiver(receiver);
            receiverActivity = null;
            receiver = null;
        }
    }

    /**
     * Tapping the snapshot icon steps to the next image; other page types have no animation, so
     * the tap does nothing.
     */
    private void onPointsIconClick(View view) {
        if (snapshotDrawable != null) {
            snapshotDrawable.animateToNextImage();
        }
    }

    /**
     * Textures get their own icon; every other type uses the catalog icon.
     */
    @DrawableRes
    private int getPurchaseDrawableResId(ProductSkuType type) {
        if (type == ProductSkuType.TYPE_TEXTURE) {
            return R.drawable.icon_purchase_textures;
        } else {
            return R.drawable.icon_purchase_catalog;
        }
    }

    /**
     * Called on a background thread from purchaseWithMoney. activeProduct is set before the wait
     * so waitForPurchaseFinish can pass it to the helper and report it in the final state.
     */
    private void startPurchase(Product product, @NonNull Subscriber subscriber) {
        activeProduct = product;
        activePaymentId = this.helperPayment.paymentStart(user, this.dialog.getActivity(), product);

        waitForPurchaseFinish(activePaymentId);
    }

    /**
     * A null error comes from onProductLoadFinished with an empty list. On a catalog-item page
     * that means everything is already unlocked. Any other case shows the extracted message, or a
     * generic list error, and starts watching for the network to return.
     */
    private void onProductLoadFailed(Throwable e) {
        if (e == null && ProductSkuType.TYPE_CATALOG_ITEM.equals(type)) {
            showError(new ErrorMessageException(R.string.error_all_catalog_items_unlocked));
        } else {
            e = ErrorMessageException.extract(e);
            showError(e != null ? e : new ErrorMessageException(R.string.error_purchase_list));
            validateNetwork();
        }
    }

    /**
     * An empty list is handled as a failure without touching the grid.
     */
    private void onProductLoadFinished(ProductListInfo[] products) {
        if (products.length <= 0) {
            onProductLoadFailed(null);
            return;
        }

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Three or more products fill the width; fewer wrap. Spans are min(count, 3), and the last
        // argument is true only above three, so five products give three columns with true, and
        // two give two columns with false.
        layoutParams.width = products.length >= 3? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.recyclerView.setLayoutParams(layoutParams);
        this.recyclerView.setAdapter(new ProductsAdapter(this.formatter, this, products));
        this.recyclerView.setLayoutManager(new GridLayoutManagerWithScrollDisable(getContext(), Math.min(products.length, 3), products.length > 3));
        this.products = products;
        this.preloader.set(this).hide();
    }

    /**
     * Consumable products need a signed-in user, and a missing SKU is reported as billing not
     * supported; both end with an error state and no payment. Otherwise the "started" state is
     * shown before the payment begins off the main thread.
     */
    private void purchaseWithMoney(Product product) {
        try {
            if (!userManager.getIsLoggedIn() && product.getSku().isConsumable()) {
                setPurchaseState(new PurchasePaymentState(type, product, new ErrorMessageException(R.string.purchase_requires_authentication)));
                return;
            }
        } catch (ProductSku.MissingSkuException ignored) {
            setPurchaseState(new PurchasePaymentState(type, product, new ErrorMessageException(R.string.error_billing_not_supported)));
            return;
        }

        setPurchaseState(new PurchasePaymentState(type, R.string.purchase_started, product, false));
        RxUtils.background(subscriber -> startPurchase(product, subscriber)).subscribe(new RxSubscriberSafe<>());
    }

    /**
     * A null bundle means a fresh page, so nothing is restored.
     */
    private void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        BundleParser bundleTransformer = new BundleParser(state);

        Bundle activeProduct = bundleTransformer.getBundle(Key.activeProduct, null);
        Bundle items = bundleTransformer.getBundle(Key.items, null);

        if (activeProduct != null) {
            this.activeProduct = new Product(activeProduct);
        }

        if (this.activePaymentId == null) {
            this.activePaymentId = bundleTransformer.contains(Key.activePaymentId) ? bundleTransformer.get(Key.activePaymentId, 0l) : null;
        }

        // Without Key.total the list stays null, so updateList fetches the products for a
        // catalog-item page.
        if (bundleTransformer.contains(Key.total) && items != null) {
            // The array length comes from the saved total, and each entry is rebuilt from the
            // bundle stored under its index.
            this.products = new ProductListInfo[bundleTransformer.get(Key.total, 0)];
            for (int i = 0; i < products.length; i++) {
                products[i] = new ProductListInfo(items.getBundle(String.valueOf(i)));
            }
        }

        // The static flag stops a second subscription when a wait from an earlier instance is
        // still pending.
        if (!waiting && this.activePaymentId != null) {
            waitForPurchaseFinish(this.activePaymentId);
        }
    }

    private void setPurchaseState(PurchasePaymentState state) {
        PurchaseDialog.setPurchaseState(state);
    }

    /**
     * The points block stays hidden unless the type supplies at least one point.
     */
    private void setupDescriptionPoints(ProductSkuType type) {
        CharSequence[] points = type.getDescriptionPoints(getContext());
        if (points != null && points.length > 0) {
            ImageView pointsIcon = findViewById(R.id.description_points_icon);
            findViewById(R.id.description_points_container).setVisibility(View.VISIBLE);
            if (type == ProductSkuType.TYPE_SNAPSHOT) {
                // If the two snapshot images cannot be loaded for lack of memory, snapshotDrawable
                // stays null and the icon is left empty, with no autoplay.
                try {
                    snapshotDrawable = new SnapshotDrawableAnimation(getContext(), R.drawable.icon_purchase_snapshot_0, R.drawable.icon_purchase_snapshot_1);
                } catch (OutOfMemoryError ignore) {
                    // snapshotDrawable stays null and the icon is left empty
                }
                pointsIcon.setImageDrawable(snapshotDrawable);
                pointsIcon.setOnClickListener(this::onPointsIconClick);
                if (snapshotDrawable != null) {
                    snapshotDrawable.setAutoPlayEnabled(true);
                }
            } else {
                Drawable drawable = DrawableUtils.INSTANCE.vector(getContext(), getPurchaseDrawableResId(type), null);
                pointsIcon.setImageDrawable(drawable);
            }
            ViewGroup pointsContainer = findViewById(R.id.description_points);

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            for (CharSequence description : points) {
                TextView descriptionPoint = (TextView) inflater.inflate(R.layout.dialog_purchase_description_point, pointsContainer, false);
                descriptionPoint.setText(description);
                // Each point gets a bullet icon tinted with the theme color at the start of the
                // text.
                com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(descriptionPoint, DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_purchase_description_point, ContextCompat.getColor(getContext(), R.color.main_theme_color)), null, null, null);
                pointsContainer.addView(descriptionPoint);
            }
        }
    }

    /**
     * Links in the description are clickable only because of the movement method; empty text
     * leaves the view hidden.
     */
    private void setupDescriptionText(CharSequence text) {
        if (text != null && text.length() > 0) {
            TextView viewDescriptionText = (TextView) findViewById(R.id.description);
            viewDescriptionText.setLinksClickable(true);
            viewDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            viewDescriptionText.setVisibility(View.VISIBLE);
            viewDescriptionText.setText(text);
        }
    }

    /**
     * Replaces the content with the message: an ErrorMessageException is resolved to its text, and
     * any other throwable shows its own message. The preloader is hidden too.
     */
    private void showError(Throwable e) {
        ErrorMessageException error = ErrorMessageException.extract(e);
        this.viewContentContainer.setVisibility(View.GONE);
        this.viewError.setVisibility(View.VISIBLE);
        this.viewError.setText(error == null ? e.getMessage() : ErrorMessageException.getError(getContext(), error));
        this.preloader.set(this).hide();
    }

    private void updateList() {
        // A page that is paused or not attached to an activity defers loading until onResume.
        if (paused || dialog.getActivity() == null) {
            updateListOnResume = true;
            return;
        }

        this.viewContentContainer.setVisibility(View.VISIBLE);
        this.viewError.setVisibility(View.GONE);

        // Restored catalog-item products are shown without a new request.
        if (ProductSkuType.TYPE_CATALOG_ITEM == this.type && this.products != null) {
            onProductLoadFinished(this.products);
            return;
        }

        this.preloader.set(this).show(R.string.loading_purchase_information, false);
        // At most three emissions are taken, and each one rebuilds the grid on the main thread;
        // completion only hides the preloader.
        getProductsOrPurchased(this.type).limit(3).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<ProductListInfo[]>() {
            @Override
            public void onCompleted() {
                preloader.set(PurchasePageCatalog.this).hide();
            }

            @Override
            public void onErrorSafe(Throwable e) {
                onProductLoadFailed(e);
            }

            @Override
            public void onNext(ProductListInfo[] products) {
                onProductLoadFinished(products);
            }
        });
    }

    /**
     * Returns true when online and drops any receiver. When offline it registers at most one
     * receiver, which removes itself and reloads the list on the first online broadcast, then
     * returns false.
     */
    private boolean validateNetwork() {
        FragmentActivity activity = dialog.getActivity();
        if (activity == null) return false;
        if (SystemUtils.isOnline(activity)) {
            destroyReceiver();
            return true;
        }
        if (receiver == null) {
            receiverActivity = activity;
            receiver = SystemUtils.registerReceiverNetworkChange(activity, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (SystemUtils.isOnline(context)) {
                        destroyReceiver();
                        updateList();
                    }
                }
            });
        }
        return false;
    }

    /**
     * Both completion and error publish a final state for the active product, then clear it and
     * the static waiting flag.
     */
    private void waitForPurchaseFinish(long paymentId) {
        waiting = true;
        helperPayment.paymentWaitForFinish(user, paymentId, activeProduct, saveToFile)
                .subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                setPurchaseState(new PurchasePaymentState(type, activeProduct));
                activeProduct = null;
                waiting = false;
            }

            @Override
            public void onErrorSafe(Throwable e) {
                setPurchaseState(new PurchasePaymentState(type, activeProduct, e));
                activeProduct = null;
                waiting = false;
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The catalog tab asks for active catalog products or purchases; every other type is queried
     * by type.
     */
    private Observable<ProductListInfo[]> getProductsOrPurchased(ProductSkuType type) {
        return (type == ProductSkuType.TYPE_CATALOG ?
                paymentManager.getActiveCatalogProductsOrPurchased(user) :
                paymentManager.getProducts(type, user)
        );
    }

}
