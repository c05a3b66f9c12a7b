package com.obrera.library.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obrera.library.R;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMainStartup;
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
public class Main extends AppCompatActivity {

    @Inject
    protected HelperActivityMainStartup helper;

    @Inject
    protected HelperHandleActionView helperHandleActionView;

    @Inject
    protected HelperProjectImport helperProjectImport;

    @Inject
    protected HelperPayment helperPayment;

    @Inject
    protected DialogLauncher dialogLauncher;

    private BottomSheetBehavior<View> bottomSheetBehavior = null;

    private Intent pendingActionView = null;

    public BottomSheetBehavior<View> getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Application.getComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        dialogLauncher.setActivity(this);

        final View bottomSheet = findViewById(R.id.messages_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        helper.get().onCreate(this, savedInstanceState);

        if (savedInstanceState == null) {
            rememberActionView(getIntent());
        }
    }

    private void rememberActionView(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            pendingActionView = intent;
        }
    }

    /**
     * A link or file is opened only once the content helper runs, because it needs the data that
     * start-up loads.
     */
    private void handleActionView() {
        final Intent intent = pendingActionView;
        if (intent != null && helper.get() != helper) {
            pendingActionView = null;
            helperHandleActionView.handle(this, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.get().onStart();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        helper.get().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogLauncher.setActivity(this);
        dialogLauncher.onResume();
        helper.get().onResume();
        handleActionView();
    }

    @Override
    protected void onPause() {
        dialogLauncher.onPause();
        helper.get().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        helper.get().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        helper.get().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.get().onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        helper.get().onNewIntent(intent);
        rememberActionView(intent);
        handleActionView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!helperProjectImport.onActivityResult(this, requestCode, resultCode, data)) {
            helper.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        helper.get().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.get().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (!helper.get().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return helper.get().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
