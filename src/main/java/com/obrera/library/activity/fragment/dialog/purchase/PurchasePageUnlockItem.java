/*
 * Shows a purchase-dialog page that unlocks one catalog item when the user watches a rewarded ad,
 * with buttons that switch to the catalog page instead. The constructor inflates the layout,
 * covers it with a preloader and loads the product, either from a saved bundle or from the payment
 * manager. Once the product arrives, onLoaded wires the buttons and the icon, then refreshes the
 * ad state and the cooldown timer. An unlock click shows the ad and sends each progress step to
 * PurchaseDialog.setPurchaseState; when the ad stream completes, the item is unlocked. Resume,
 * pause, back and destroy restart or stop the timer and subscriptions, and toBundle saves the
 * product so a rebuilt page skips the catalog request.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Key;
import com.obrera.library.services.bitmaploader.target.BitmapTargetImageView;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.exceptions.ErrorMessageException;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.ViewsPagerAdapter;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.preloader.PreloaderContainer;

import dagger.Lazy;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;

/**
 * The lint suppression is needed because this view has no standard (Context, AttributeSet)
 * constructor, so it can only be built from code.
 */
@SuppressLint("ViewConstructor")
class PurchasePageUnlockItem extends FrameLayout implements PurchasePage {

    /**
     * Every image target registered here is released together in onDestroy.
     */
    private final BitmapTargetManager bitmapTargetManager = new BitmapTargetManager();

    /**
     * Held weakly so the page does not keep the activity alive; activity.get() can return null
     * once the activity has been collected.
     */
    private final WeakReference<Activity> activity;
    private final Lazy<AdsManager> adsManager;
    private final Lazy<UnlockedItemManager> unlockedItemManager;

    private final TextView viewUnlockMessage;
    private final Button buttonUnlock;

    private final View viewContainer;
    private final View viewContainerTimer;
    private final UnlockTimerView viewUnlockTimer;
    private final ImageView viewItemImage;
    private final PreloaderContainer preloader = new PreloaderContainer();
    private final ApplicationConfiguration configuration;

    /**
     * Null until the load emits. onLoaded reads it directly, and toBundle checks it for null.
     */
    private Product product = null;

    /**
     * Set while an ad is being shown and cleared when that stream errors or completes; back and
     * destroy unsubscribe it.
     */
    @Nullable
    private Subscription purchaseSubscription = null;
    @Nullable
    private Subscription adUpdateSubscription = null;

    public PurchasePageUnlockItem(final PurchaseDialog dialog, Bundle bundle, String item, Lazy<AdsManager> adsManager, Lazy<UnlockedItemManager> unlockedItemManager, PaymentManager paymentManager, ItemManager itemManager, ApplicationConfiguration configuration) {
        super(dialog.requireContext());

        this.configuration = configuration;
        this.adsManager = adsManager;
        this.unlockedItemManager = unlockedItemManager;
        FragmentActivity activity = dialog.getActivity();
        this.activity = new WeakReference<>(activity);

        inflate(activity, R.layout.dialog_purchase_page_unlock, this);

        buttonUnlock = findViewById(R.id.button_unlock);
        viewUnlockMessage = findViewById(R.id.message_unlock);

        viewUnlockTimer = findViewById(R.id.timer);
        viewItemImage = findViewById(R.id.image);

        viewContainer = findViewById(R.id.container);
        viewContainerTimer = findViewById(R.id.container_timer);

        TextView viewTitle = findViewById(R.id.purchase_title);
        // The unlock duration is in milliseconds and is shown in hours; for example, 86,400,000 ms
        // divided by HOUR_IN_MILLIS gives 24.
        viewTitle.setText(SpanUtils.fromHtml(getContext(), R.string.purchase_ad_title, unlockedItemManager.get().getConfig().getUnlockDuration() / DateUtils.HOUR_IN_MILLIS));

        // The preloader stays over the page until the load ends; on error it is not hidden and
        // shows the error text instead.
        preloader.set(this)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.main_theme_color))
                .show(R.string.loading_items, true);

        // The product is stored before onLoaded runs, because onLoaded and the unlock click both
        // read the field.
        load(activity, bundle, paymentManager, item).subscribe(new RxSubscriberSafe<Product>() {
            @Override
            public void onErrorSafe(final Throwable e) {
                preloader.get().showMessage(ErrorMessageException.getError(getContext(), e));
            }

            @Override
            public void onNext(Product catalog) {
                product = catalog;

                preloader.get().hide();

                onLoaded(dialog, itemManager);
            }
        });
    }

    @Override
    public ViewsPagerAdapter.TabConfig createTabConfig() {
        return new ViewsPagerAdapter.TabConfig(getType().getIcon(getContext()), getType().getTitle(getContext(), configuration), this);
    }

    private void onUnlockClicked(View view) {
        purchase(product);
    }

    /**
     * A product saved by toBundle is preferred, so a recreated page rebuilds it locally and sends
     * no new catalog request.
     */
    private Observable<Product> load(final Activity activity, final Bundle bundle, final PaymentManager paymentManager, final String item) {
        final BundleParser bundleParser = new BundleParser(bundle);
        final Bundle productBundle = bundleParser.getBundle(Key.product, null);

        return productBundle != null
                ? Observable.just(new Product(productBundle))
                : paymentManager.getProductCatalogItem(activity, item);
    }

    private void onLoaded(PurchaseDialog dialog, ItemManager itemManager) {
        // Both purchase buttons, the one in the timer area and the main one, switch the dialog to
        // the catalog page.
        final View.OnClickListener onGoToGoldPageClicked = view -> dialog.goToPage(ProductSkuType.TYPE_CATALOG);

        // The unlock listener is attached only after loading, so product is set by the time it can
        // be clicked.
        buttonUnlock.setOnClickListener(this::onUnlockClicked);
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                buttonUnlock,
                DrawableUtils.INSTANCE.vector(getContext(), R.drawable.icon_play_video, Color.WHITE),
                null, null, null
        );

        findViewById(R.id.button_purchase_in_timer).setOnClickListener(onGoToGoldPageClicked);
        findViewById(R.id.button_purchase).setOnClickListener(onGoToGoldPageClicked);

        // The icon is looked up by the product's catalog item id; the registered target is
        // released in onDestroy.
        itemManager.getIcon(product.catalogItemId, bitmapTargetManager.register(new BitmapTargetImageView(viewItemImage)));

        resetUnlockButtonAndMessage();
        resetTimer();
    }

    private void purchase(final Product product) {
        // States go from purchase_started, to waiting-for-reward once the ad opens, to a finished
        // state that is either a success or an error.
        setPurchaseState(new PurchasePaymentState(getType(), R.string.purchase_started, product, false));

        StatisticsEventPurchase.INSTANCE.purchaseItem(StatisticsEventPurchase.Type.unlock_item, product.catalogItemId);

        // A completed ad stream is treated as an earned reward; an error ends the flow without
        // unlocking.
        purchaseSubscription = adsManager.get()
                .showAd(activity.get(), AdsManager.Slot.unlock)
                .subscribe(new RxSubscriberSafe<AdsManager.AdShowState>() {
                    @Override
                    public void onNext(final AdsManager.AdShowState state) {
                        if (state == AdsManager.AdShowState.Opened) {
                            setPurchaseState(new PurchasePaymentState(getType(), R.string.purchase_waiting_for_reward, product, false));
                        }
                    }

                    @Override
                    public void onErrorSafe(final Throwable error) {
                        purchaseSubscription = null;
                        setPurchaseState(new PurchasePaymentState(getType(), product, error));
                    }

                    @Override
                    public void onCompleted() {
                        purchaseSubscription = null;

                        // The item is recorded as unlocked before the success state is published.
                        unlockedItemManager.get().unlock(product.catalogItemId);
                        setPurchaseState(new PurchasePaymentState(getType(), product));
                    }
                });
    }

    /**
     * The timer area is hidden first and shown again only while unlocking is unavailable. Its
     * countdown calls resetTimer when it ends, so the page re-checks on its own. When unlocking is
     * available, any running countdown is cancelled.
     */
    private void resetTimer() {
        viewContainerTimer.setVisibility(View.GONE);

        if (!unlockedItemManager.get().isUnlockAvailable()) {
            viewContainerTimer.setVisibility(View.VISIBLE);
            viewUnlockTimer.startCountdown(unlockedItemManager.get().getDateWhenUnlockIsAvailable(), unlockedItemManager.get().getConfig().getWindowDuration(), this::resetTimer);
        } else {
            viewUnlockTimer.cancelCountdown();
        }

        // The main container and the timer container are never visible at the same time.
        viewContainer.setVisibility(viewContainerTimer.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    private void resetUnlockButtonAndMessage() {
        // If an ad for the unlock slot is already loaded, the button and message are left
        // unchanged.
        if (adsManager.get().isLoadedAdAvailable(AdsManager.Slot.unlock)) {
            return;
        }

        // The button stays disabled until loadAndWait completes; if loading fails, the error text
        // replaces the loading message and the button stays disabled.
        buttonUnlock.setEnabled(false);

        viewUnlockMessage.setVisibility(VISIBLE);
        viewUnlockMessage.setText(R.string.loading_ad);

        adsManager.get().loadAndWait(activity.get(), AdsManager.Slot.unlock).subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onCompleted() {
                buttonUnlock.setEnabled(true);
                viewUnlockMessage.setVisibility(GONE);
            }

            @Override
            public void onErrorSafe(Throwable error) {
                viewUnlockMessage.setVisibility(VISIBLE);
                viewUnlockMessage.setText(ErrorMessageException.getError(activity.get(), error));
            }
        });
    }

    /**
     * Progress goes through PurchaseDialog's static setter rather than a reference to the dialog
     * instance.
     */
    private void setPurchaseState(PurchasePaymentState state) {
        PurchaseDialog.setPurchaseState(state);
    }

    /**
     * Cancels any ad flow in progress and any ad-update subscription.
     */
    private void unsubscribe() {
        if (purchaseSubscription != null) {
            purchaseSubscription.unsubscribe();
            purchaseSubscription = null;
        }

        unsubscribeAdUpdate();
    }

    private void unsubscribeAdUpdate() {
        if (adUpdateSubscription != null) {
            adUpdateSubscription.unsubscribe();
        }
    }

    @Override
    public ProductSkuType getType() {
        // Marks this page as the catalog-item unlock page; the tab icon and title come from this
        // type.
        return ProductSkuType.TYPE_CATALOG_ITEM;
    }

    @Override
    public void onDestroy() {
        bitmapTargetManager.destroy();
        viewUnlockTimer.destroy();
        unsubscribe();
    }

    @Override
    public void onResume() {
        resetTimer();
    }

    @Override
    public void onPause() {
        viewUnlockTimer.cancelCountdown();
    }

    @Override
    public boolean onBackPressed() {
        unsubscribe();

        return false;
    }

    @Override
    public Bundle toBundle() {
        return new BundleBuilder()
                .set(Key.product, product == null ? null : product.toBundle())
                .build();
    }
}
