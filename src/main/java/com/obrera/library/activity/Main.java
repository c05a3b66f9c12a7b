package com.obrera.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obrera.library.R;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.application.Application;

import javax.inject.Inject;

/**
 * The launcher activity. Everything it receives goes to the startup helper, which hands on to the
 * content helper once start-up is complete. Links and files it is opened with (ACTION_VIEW) are
 * handled once the content is running.
 */
public class Main extends MainBase {

    @Inject
    protected HelperHandleActionView helperHandleActionView;

    @Inject
    protected HelperProjectImport helperProjectImport;

    @Inject
    protected HelperPayment helperPayment;

    private BottomSheetBehavior<View> bottomSheetBehavior = null;

    private Intent pendingActionView = null;

    public BottomSheetBehavior<View> getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    @Override
    protected void inject() {
        Application.getComponent().inject(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            rememberActionView(getIntent());
        }
    }

    @Override
    protected void onContentViewSet() {
        final View bottomSheet = findViewById(R.id.messages_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void rememberActionView(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            pendingActionView = intent;
        }
    }

    /**
     * A link or file is opened only once the content helper runs, because it needs the data that
     * start-up loads; the startup helper calls this when it has made the content helper.
     */
    public void handleActionView() {
        final Intent intent = pendingActionView;
        if (intent != null && helper.get() != helper) {
            pendingActionView = null;
            helperHandleActionView.handle(this, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleActionView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
        rememberActionView(intent);
        handleActionView();
    }

    @Override
    protected boolean onActivityResultOwn(int requestCode, int resultCode, @Nullable Intent data) {
        return helperProjectImport.onActivityResult(this, requestCode, resultCode, data);
    }
}
