/*
 * Forwards lifecycle calls for the VR activity. onCreate runs the activity-wide checks and passes
 * the launch intent to notifications. It then creates an Editor3DCardboard and adds its view,
 * built from the launch intent's extras, to content_main at full size. After that the editor
 * follows onResume, onPause and onDestroy. The other events do nothing, and Back and menu items
 * are left to the activity.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.obrera.library.R;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.TutorialManager;
import com.obrera.library.widget.editor.editor3dcardboard.Editor3DCardboard;

import javax.inject.Inject;

/**
 * Runs the VR activity once start-up is complete: the cardboard view of the project the activity
 * was started with (the editor's state in its extras), the activity-wide duties and the
 * notification intents.
 */
public class HelperActivityMainContentCardboard implements HelperActivityMain {

    private final TutorialManager tutorialManager;
    private final NotificationManager notificationManager;
    private final HelperActivity helperActivity;
    /**
     * Null until onCreate. The lifecycle methods check it, so a call that comes before creation
     * does nothing.
     */
    private Editor3DCardboard editor = null;

    @Inject
    public HelperActivityMainContentCardboard(TutorialManager tutorialManager, NotificationManager notificationManager, HelperActivity helperActivity) {
        this.tutorialManager = tutorialManager;
        this.notificationManager = notificationManager;
        this.helperActivity = helperActivity;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        helperActivity.onCreate();
        notificationManager.onNewIntent(activity.getIntent());
        editor = new Editor3DCardboard(activity);
        final ViewGroup content = activity.findViewById(R.id.content_main);
        // getExtras is null when the intent carries no extras, and createView receives it
        // unchanged.
        content.addView(editor.createView(activity.getIntent().getExtras()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // The managed files resume downloading before the editor resumes.
        helperActivity.onResume();
        if (editor != null) editor.onResume();
    }

    @Override
    public void onPause() {
        if (editor != null) editor.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (editor != null) editor.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        notificationManager.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public boolean onBackPressed() {
        // Never handles Back, so the activity acts on it itself.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
