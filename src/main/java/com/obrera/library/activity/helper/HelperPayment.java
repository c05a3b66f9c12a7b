package com.obrera.library.activity.helper;

import android.app.Activity;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.purchase.PremiumFeaturesDialog;
import com.obrera.library.activity.fragment.dialog.purchase.PremiumFeaturesDialogViewModel;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.LogRecord;
import com.obrera.library.model.User;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.manager.statistics.events.StatisticsEventPurchase;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.Product;
import com.obrera.library.model.payments.ProductSku;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Events;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * Starts store purchases through the configured payment method and waits for their end, for the
 * purchase pages; opens the premium dialog, or the unlock page, for a locked item.
 */
@Singleton
public class HelperPayment {

    @Inject
    ApplicationConfiguration configuration;
    @Inject
    ConfigManager configManager;
    @Inject
    StatisticsManager statisticsManager;
    @Inject
    PaymentManager paymentsManager;
    @Inject
    MenuManager menuManager;
    @Inject
    DialogLauncher dialogLauncher;
    @Inject
    LogRecordManager logRecordManager;
    @Inject
    HelperProjectPersistence helperProjectPersistence;

    @Inject
    public HelperPayment() {
    }

    /**
     * Returns the id of the payment to wait for.
     */
    public long paymentStart(User user, Activity activity, Product product) {
        return paymentsManager.getPaymentMethod().paymentStart(activity, user, product);
    }

    /**
     * Completes once the store and the server accepted the order; the purchase is tracked, and with
     * saveToFile the open project is saved.
     */
    public Observable<Void> paymentWaitForFinish(User user, long paymentId, Product product, boolean saveToFile) {
        return paymentsManager.getPaymentMethod().paymentWaitForFinish(user, paymentId)
                .doOnNext(order -> {
                    if (product != null) {
                        statisticsManager.trackPurchase(null, product, order.getOrderId());
                    }
                    if (saveToFile) {
                        helperProjectPersistence.saveFromCache().subscribe(new RxSubscriberSafe<>());
                    }
                })
                .doOnError(e -> logRecordManager.saveAndPost(new LogRecord("payment", product == null ? null : skuName(product), e)))
                .<Void>map(order -> null)
                .ignoreElements();
    }

    private static String skuName(Product product) {
        try {
            return product.getSku().name;
        } catch (ProductSku.MissingSkuException e) {
            return null;
        }
    }

    /**
     * An item drawn with the gift lock opens its unlock page (unlock by an ad).
     */
    public void requestPremiumPurchase(StatisticsEventPurchase.Source source, String itemId) {
        if (source == StatisticsEventPurchase.Source.locked_item_gift && itemId != null) {
            Events.purchase.postValue(new Events.Purchase(ProductSkuType.TYPE_CATALOG_ITEM, itemId));
            return;
        }
        dialogLauncher.create(PremiumFeaturesDialog.class)
                .setArguments(PremiumFeaturesDialogViewModel.createArguments(source, itemId))
                .launch();
    }
}
