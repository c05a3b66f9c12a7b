/*
 * A base activity that forwards each lifecycle step, result, permission answer, configuration
 * change, back press and menu selection to helper.get(). Subclasses supply only inject and
 * getLayout. The helper is fetched on every call rather than cached, so when
 * HelperActivityMainStartup hands out a different helper, the next callback reaches that one.
 * DialogLauncher is bound to this activity on create and on every resume, and it is paused before
 * the helper.
 */
package com.obrera.library.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperActivityMainStartup;

import javax.inject.Inject;

/**
 * What Main and MainCardboard share: everything the activity receives goes to the startup helper,
 * which hands on to the content helper once start-up is complete; dialogs follow the activity.
 */
public abstract class MainBase extends AppCompatActivity {

    /**
     * Null until inject runs.
     */
    @Inject
    protected HelperActivityMainStartup helper;

    @Inject
    protected DialogLauncher dialogLauncher;

    /**
     * Injects the activity's fields through the application component.
     */
    protected abstract void inject();

    protected abstract int getLayout();

    /**
     * Runs once the layout is set, before the helper's onCreate.
     */
    protected void onContentViewSet() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection must come before super.onCreate and before any use of helper or dialogLauncher
        // below; without it, those fields are null.
        inject();
        super.onCreate(savedInstanceState);
        // The layout is set before onContentViewSet and the helper's onCreate, so the views they
        // look up already exist.
        setContentView(getLayout());
        dialogLauncher.setActivity(this);
        onContentViewSet();
        helper.get().onCreate(this, savedInstanceState);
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
        // Bound again on each resume so that the launcher refers to the activity now in front.
        dialogLauncher.setActivity(this);
        dialogLauncher.onResume();
        helper.get().onResume();
    }

    @Override
    protected void onPause() {
        // In pause, stop and destroy, the launcher and the helper run before super. In start and
        // resume, they run after super.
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
        // Runs after super, so the helper's entries go into the same bundle on top of the
        // framework's saved state.
        helper.get().onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        helper.get().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the subclass claims the result, the helper never sees it.
        if (!onActivityResultOwn(requestCode, resultCode, data)) {
            helper.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A result the activity takes itself; the helper gets the others.
     */
    protected boolean onActivityResultOwn(int requestCode, int resultCode, @Nullable Intent data) {
        // By default no result is claimed, so every result reaches the helper.
        return false;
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
        // The helper returns true when it has consumed the press; otherwise the default back
        // behaviour runs.
        if (!helper.get().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The || short-circuits, so super sees only the items the helper did not handle.
        return helper.get().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
