/*
 * Builds a large dialog with a tab strip over a ViewPager of three pages. The first page shows the
 * app version and installation details. The second is an orders page produced by OrdersViewFactory
 * for the current activity. The third is a SupportView that receives this dialog and several of
 * the injected managers. Page changes are forwarded to the ViewsPagerAdapter, and the container's
 * save button is hidden because the dialog has nothing to save. All pages are built in
 * createContentView, so injection must have run before it.
 */
package com.obrera.library.activity.fragment.dialog.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.Dialog;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.ViewsPagerAdapter;

import javax.inject.Inject;

/**
 * About the app in three tabs: version and installation, the user's orders, and a support
 * request form.
 */
public class About extends Dialog<Void> {

    @Inject
    protected UserManager userManager;
    @Inject
    protected MessageManager messageManager;
    @Inject
    protected InstallationManager installationManager;
    @Inject
    protected SupportRequestManager supportRequestManager;
    @Inject
    protected LogRecordManager logRecordManager;
    @Inject
    protected OrdersViewFactory ordersViewFactory;
    @Inject
    protected DialogLauncher dialogLauncher;
    @Inject
    protected ConfigManager configManager;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayout() {
        // The large dialog layout is used instead of the one Dialog would otherwise supply.
        return R.layout.dialog_layout_large;
    }

    /**
     * Re-declared so that the support form of this package can show its progress.
     */
    @Override
    protected void setProgress(String text) {
        super.setProgress(text);
    }

    @Override
    protected View createContentView(@NonNull ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.about, null, null);
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_about, container, false);
        // The info page is inflated against the outer view for its layout params but not attached,
        // because the pager adapter adds it as a page.
        final View info = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_about_info, (ViewGroup) view, false);
        ((TextView) info.findViewById(R.id.version)).setText(getString(R.string.about_version, SystemUtils.getApplicationVersionCodeAndName(container.getContext())));
        ((TextView) info.findViewById(R.id.installation)).setText(SpanUtils.fromHtml(installationManager.getInstallationInformation()));
        // The array order is the page order in both the pager and the tab strip: info is 0, orders
        // is 1, support is 2.
        final ViewsPagerAdapter.TabConfig[] tabs = {
                new ViewsPagerAdapter.TabConfig(container.getContext(), R.string.about, info),
                new ViewsPagerAdapter.TabConfig(container.getContext(), R.string.orders, ordersViewFactory.factory(requireActivity())),
                new ViewsPagerAdapter.TabConfig(container.getContext(), R.string.support, new SupportView(this, userManager, supportRequestManager, logRecordManager, installationManager, dialogLauncher))
        };
        final ViewsPagerAdapter adapter = new ViewsPagerAdapter(tabs);
        final ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each selection is forwarded with its index, for example 2 when the support tab
                // is chosen.
                adapter.onPageSelected(position);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        // The save button belongs to the dialog container, not to the content view, so it is
        // looked up on container and hidden there.
        container.findViewById(R.id.button_save).setVisibility(View.GONE);
        return view;
    }
}
