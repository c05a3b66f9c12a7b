/*
 * Purchase dialog that builds its pages from the launch arguments, shows them as tabs of a
 * ViewPager, and passes resume, pause, state saving, Back and destroy on to the pages. Pages
 * report payments through the static setPurchaseState, which reaches the dialog through a static
 * weak reference. That reference is set when the view is built and cleared when the dialog is
 * destroyed. Each page's saved state sits in the dialog's bundle under "page" plus its index, so
 * the page order must match between saving and rebuilding. Statistics hear about shown pages,
 * payment results and closing.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.fragment.dialog.message.Message;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.model.payments.ProductSkuType;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.ViewsPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * The purchase dialog. Its arguments (Key.type, Key.catalogItemId) choose its pages: premium
 * catalog, renders (snapshot packs), texture slots, and for a locked catalog item the free
 * unlock. The pages report the payment through setPurchaseState.
 */
public class PurchaseDialog extends Dialog<Void> {

    /**
     * Points at the dialog whose view was built last. Being weak, it doesn't keep a destroyed
     * dialog in memory. onDestroy only clears it while it still points at that same dialog, so a
     * newer dialog stays registered.
     */
    private static WeakReference<PurchaseDialog> active = new WeakReference<>(null);

    @Inject
    protected UserManager userManager;
    @Inject
    protected ApplicationConfiguration configuration;
    @Inject
    protected PaymentManager paymentManager;
    @Inject
    protected ItemManager itemManager;
    @Inject
    protected HelperPayment helperPayment;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected Formatter formatter;
    @Inject
    protected Lazy<AdsManager> adsManager;
    @Inject
    protected Lazy<UnlockedItemManager> unlockedItemManager;
    @Inject
    protected PurchaseDialogStatistics statistics;
    @Inject
    protected MessageManager messageManager;

    /**
     * Pages in tab order; a page's index is both its pager position and the suffix of its saved
     * state key.
     */
    private final List<PurchasePage> pages = new ArrayList<>();
    private ViewPager pager = null;
    /**
     * The latest reported payment state. It stays null when no payment was reported, and it is
     * passed as is to the close statistics.
     */
    private PurchasePaymentState lastState = null;

    /**
     * A payment in progress blocks closing and shows its progress; a finished one tells its
     * result.
     */
    static void setPurchaseState(PurchasePaymentState state) {
        final PurchaseDialog dialog = active.get();
        // A dialog without a context is detached, and requireContext in onPurchaseState would
        // throw, so the report is dropped.
        if (dialog != null && dialog.getContext() != null) {
            dialog.onPurchaseState(state);
        }
    }

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_layout_large;
    }

    private void onPurchaseState(PurchasePaymentState state) {
        lastState = state;
        // Closing is allowed or blocked again on each report, by the state's own flag.
        setCancelable(state.canCloseDialog);
        // While the payment is unfinished, only the progress text changes and nothing is logged.
        if (!state.isFinished()) {
            setProgress(state.getProgressMessage(requireContext()));
            return;
        }
        hideProgress();
        // A failure is logged and queued as a message, and the dialog stays open. Success logs
        // completion, shows the completion message and dismisses with state loss allowed, which
        // doesn't throw when the dialog's state was already saved.
        if (state.isFailed()) {
            statistics.eventError(state.type, state.product, state.getError());
            messageManager.queue(state.getError());
        } else {
            statistics.eventComplete(state.type, state.product, false);
            Message.show(dialogLauncher, state.getCompleteMessage(requireContext()), null);
            dismissAllowingStateLoss();
        }
    }

    private ProductSkuType getType() {
        final ProductSkuType type = ProductSkuType.getByName(new BundleParser(getArguments()).getString(Key.type, null));
        // When getByName gives null, the catalog type is used.
        return type == null ? ProductSkuType.TYPE_CATALOG : type;
    }

    private Bundle getPageState(Bundle savedInstanceState, int index) {
        // Null on a first creation; otherwise the bundle that onSaveInstanceState stored for that
        // index, or null if there is none.
        return savedInstanceState == null ? null : savedInstanceState.getBundle("page" + index);
    }

    /**
     * Each page's index is read as pages.size() just before the page is added, so a locked catalog
     * item puts the unlock page at 0 and the catalog page at 1. The renders page needs the
     * snapshot type and both configuration checks. Any other case, such as TYPE_CATALOG_ITEM
     * without a catalog item id, gives a single catalog page of the requested type.
     */
    private void createPages(Bundle state) {
        final ProductSkuType type = getType();
        final String catalogItemId = new BundleParser(getArguments()).getString(Key.catalogItemId, null);
        if (type == ProductSkuType.TYPE_CATALOG_ITEM && catalogItemId != null) {
            pages.add(new PurchasePageUnlockItem(this, getPageState(state, pages.size()), catalogItemId, adsManager, unlockedItemManager, paymentManager, itemManager, configuration));
            pages.add(createCatalogPage(ProductSkuType.TYPE_CATALOG, getPageState(state, pages.size())));
        } else if (type == ProductSkuType.TYPE_SNAPSHOT && configuration.purchaseUnlocksItems() && !configuration.purchaseOfCatalogUnlocksRenderOnDevice()) {
            pages.add(new PurchasePageRenders(this, configuration, helperPayment, userManager, false, getPageState(state, pages.size()), paymentManager, formatter));
        } else {
            pages.add(createCatalogPage(type, getPageState(state, pages.size())));
        }
    }

    private PurchasePageCatalog createCatalogPage(ProductSkuType type, Bundle state) {
        return new PurchasePageCatalog(this, type, false, state, paymentManager, userManager, dialogLauncher, messageManager, helperPayment, configuration, formatter);
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        // Registered before the pages exist, so from here on setPurchaseState reaches this dialog.
        active = new WeakReference<>(this);
        setFullScreenIfNeeded();
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_purchase, container, false);
        createPages(savedInstanceState);
        // One tab per page in the same order, so tab i belongs to page i.
        final ViewsPagerAdapter.TabConfig[] tabs = new ViewsPagerAdapter.TabConfig[pages.size()];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = pages.get(i).createTabConfig();
        }
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(new ViewsPagerAdapter(tabs));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                statistics.eventPage(pages.get(position).getType());
            }
        });
        final TabLayout tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
        // The tab strip shows only with more than one page, which happens only in the locked item
        // case with its two pages.
        tabLayout.setVisibility(tabs.length > 1 ? View.VISIBLE : View.GONE);
        // This dialog has no save action, so the shared layout's save button is hidden.
        container.findViewById(R.id.button_save).setVisibility(View.GONE);
        setTitle(R.string.purchase, null, null);
        // The page listener reports only later changes, so the opening page is reported here.
        statistics.eventPage(pages.get(0).getType());
        return view;
    }

    /**
     * Switches to the first page of the given type. It does nothing if no page has that type or
     * the view isn't built yet.
     */
    public void goToPage(ProductSkuType type) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getType() == type && pager != null) {
                pager.setCurrentItem(i);
                return;
            }
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back goes to the current page; the result is false when there is no pager or no page.
        return pager != null && !pages.isEmpty() && pages.get(pager.getCurrentItem()).onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages resume after the fragment and pause before it, in list order both times.
        for (final PurchasePage page : pages) page.onResume();
    }

    @Override
    public void onPause() {
        for (final PurchasePage page : pages) page.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < pages.size(); i++) {
            // Saved after the fragment's own state, under the same keys that getPageState reads.
            outState.putBundle("page" + i, pages.get(i).toBundle());
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Reports the last payment state, which may be null, before the base dismissal runs.
        statistics.eventClosed(lastState);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Every page is destroyed and the list emptied before the static reference is released.
        for (final PurchasePage page : pages) page.onDestroy();
        pages.clear();
        if (active.get() == this) {
            active = new WeakReference<>(null);
        }
        super.onDestroy();
    }
}
