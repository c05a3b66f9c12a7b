/*
 * Shows the text ErrorMessageException.getError builds for the error as a long toast; with a null
 * activity nothing is shown.
 */
package com.obrera.library.activity.helper;

import android.app.Activity;
import android.widget.Toast;

import com.obrera.library.services.exceptions.ErrorMessageException;

/**
 * Shows a manager's error to the user.
 */
public class HelperMessage {

    public static void showManagerError(Activity activity, Throwable error) {
        if (activity != null) {
            Toast.makeText(activity, ErrorMessageException.getError(activity, error), Toast.LENGTH_LONG).show();
        }
    }
}
