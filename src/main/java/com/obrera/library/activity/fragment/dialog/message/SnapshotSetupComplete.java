/*
 * Tells the user that the render was set up. OK answers false; My renders requests the
 * SnapshotList screen, recording the menu's current active event as the previous one, and answers
 * true.
 */
package com.obrera.library.activity.fragment.dialog.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.activity.fragment.snapshots.SnapshotList;
import com.obrera.library.activity.helper.event.content.ContentRequestBuilder;
import com.obrera.library.application.ApplicationComponent;
import com.obrera.library.model.manager.MenuManager;

import javax.inject.Inject;

/**
 * The render was requested: it will appear in My renders, which the dialog offers to open.
 */
public class SnapshotSetupComplete extends Message {

    /**
     * Filled by initialize; read only when My renders is pressed, to get the active event.
     */
    @Inject
    protected MenuManager menuManager;

    @Override
    protected void initialize(@NonNull ApplicationComponent component) {
        component.inject(this);
    }

    @Override
    protected CharSequence getMessage(ViewGroup container) {
        return getString(R.string.snapshot_setup_complete);
    }

    @Override
    protected void setup(ViewGroup container) {
        final Button buttonOk = container.findViewById(R.id.button_cancel);
        buttonOk.setText(android.R.string.ok);
        buttonOk.setVisibility(View.VISIBLE);
        // OK answers false here, unlike Message's OK, so a listener can tell a plain close from a
        // jump to the renders list.
        buttonOk.setOnClickListener(v -> sendResultOnce(false));
        setButton(ButtonId.Save, R.string.my_renders, v -> {
            new ContentRequestBuilder(SnapshotList.class, null).setPrevious(menuManager.getActiveEvent()).request();
            sendResultOnce(true);
        });
    }
}
