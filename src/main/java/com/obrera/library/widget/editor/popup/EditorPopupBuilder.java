/*
 * Keeps at most one editor popup on the activity's content frame and records it as active. Each
 * build method makes the popup that fits its case and hands it to show. show first closes the
 * active popup, then adds the new one at a fixed catalog width and content height, anchored at the
 * top start. Its margins are the given position plus the popup margin, and it becomes the active
 * popup. close removes the active popup from its parent and disposes of it.
 */
package com.obrera.library.widget.editor.popup;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.activity.helper.HelperUI;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorStatistics;
import com.obrera.library.widget.editor.popup.floors.FloorsPopupView;
import com.obrera.library.widget.editor.popup.itemselect.ItemSelectChooserPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemGroundPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemPropertiesPopupView;
import com.obrera.library.widget.editor.popup.properties.ItemRoomPropertiesPopupView;
import com.obrera.library.widget.popupview.PopupView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Opens the editor's popups (floors, item properties, item chooser) over the activity's content,
 * one at a time: opening one closes the one before.
 */
@Singleton
public class EditorPopupBuilder {

    /**
     * Holds the one popup on screen, or null when none is showing.
     */
    private PopupView active = null;

    @Inject
    public EditorPopupBuilder() {}

    public void buildFloors(final FragmentActivity activity, final HelperEditor helper, final View anchor,
                            final ItemProject itemProject, final boolean readOnly, final HelperEditorStatistics statistics) {
        // The floors popup is given this builder, and it sits below the app bar, level with the
        // anchor.
        final FloorsPopupView view = new FloorsPopupView(activity, helper, itemProject, readOnly, statistics, this);
        show(activity, view, PopupView.getViewX(activity, anchor), HelperUI.getAppBarHeight(activity));
    }

    public void buildProperties(final FragmentActivity activity, final HelperEditor helper, final ItemProject itemProject, final Item item) {
        final PopupView view;
        // Room and ground items get their own views, checked first. Any other item falls through
        // to the general properties view.
        if (item instanceof ItemRoom) {
            view = new ItemRoomPropertiesPopupView(activity, helper, itemProject, (ItemRoom) item);
        } else if (item instanceof ItemGround) {
            view = new ItemGroundPropertiesPopupView(activity, helper, itemProject, (ItemGround) item);
        } else {
            view = new ItemPropertiesPopupView(activity, helper, itemProject, item);
        }
        // The cast to View picks the getViewX overload that takes a view rather than an int.
        show(activity, view, PopupView.getViewX(activity, (View) null), HelperUI.getAppBarHeight(activity));
        // The toolbar enables the properties action again once the popup is closed.
        view.setOnCloseClickListener(v -> {
            close();
            helper.invalidateOptionsMenu();
        });
    }

    public void buildItemSelect(final FragmentActivity activity, final HelperEditor helper, final Item[] items, final PointF pointGlobal) {
        final ItemSelectChooserPopupView view = new ItemSelectChooserPopupView(activity, items, helper, this);
        // The touch point is cut to whole pixels. Here both x and y come from the point, not from
        // the app bar.
        show(activity, view, PopupView.getViewX(activity, (int) pointGlobal.x), PopupView.getViewY(activity, (int) pointGlobal.y));
    }

    public boolean isPropertiesVisible() {
        // All three properties views count, so the check holds whichever kind of item is open.
        return active instanceof ItemPropertiesPopupView || active instanceof ItemRoomPropertiesPopupView
                || active instanceof ItemGroundPropertiesPopupView;
    }

    private void show(final FragmentActivity activity, final PopupView view, final int x, final int y) {
        // Closing first removes and disposes of the previous popup, so no more than one is ever
        // attached.
        close();
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // If there is no content frame, the new popup is disposed, and active stays null because
        // the old one is already closed.
        if (content == null) {
            view.dispose();
            return;
        }
        final int margin = activity.getResources().getDimensionPixelSize(R.dimen.editor_popup_margin);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                activity.getResources().getDimensionPixelSize(R.dimen.catalog_view_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // For example, if x is 100 and the margin resolves to 16 px, the popup's left edge sits
        // 116 px from the content's start.
        params.leftMargin = x + margin;
        params.topMargin = y + margin;
        view.setOnCloseClickListener(v -> close());
        content.addView(view, params);
        active = view;
    }

    public void close() {
        // active is cleared before removal, so a nested call to close during removal or dispose
        // does nothing more.
        final PopupView view = active;
        active = null;
        if (view != null) {
            // The parent may be null if the view was already detached, but it is disposed either
            // way.
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view.dispose();
        }
    }
}
