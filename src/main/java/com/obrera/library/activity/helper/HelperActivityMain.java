package com.obrera.library.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * What an activity hands on to the helper that runs its content: the lifecycle and the events
 * the activity receives. The startup helper stands in front until the content helper exists.
 */
public interface HelperActivityMain {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onPostCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * @return true when the helper handled Back, false lets the activity close
     */
    boolean onBackPressed();

    boolean onOptionsItemSelected(MenuItem item);
}
