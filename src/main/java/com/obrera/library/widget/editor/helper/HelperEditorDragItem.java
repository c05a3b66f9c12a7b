/*
 * Starts drags of catalog items and takes them on the editor's target view. startDrag hands the
 * system a DragState as local state, remembers the view that started the drag and disables every
 * registered text field. The listener that setTarget installs reads that state back: a drop adds
 * the item at the drop point, and the end of the drag clears the dragging view and enables the
 * fields again. The fields and the dragging view are held weakly.
 */
package com.obrera.library.widget.editor.helper;

import android.content.ClipData;
import android.graphics.PointF;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

import com.obrera.library.model.item.catalog.CatalogItem;
import com.obrera.library.model.manager.statistics.events.StatisticsEventEditor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Drags a catalog item from the catalog onto the editor view. While a drag runs, the catalog's
 * text fields are disabled so that they do not take the drop as text.
 */
@Singleton
public class HelperEditorDragItem {

    /**
     * Weak references let the fields be collected along with their screens. Cleared entries stay
     * in the list and are skipped.
     */
    private final List<WeakReference<EditText>> editTexts = new ArrayList<>();
    private WeakReference<View> dragging = null;

    @Inject
    public HelperEditorDragItem() {}

    /**
     * Adding the same field twice gives two entries, and both are toggled.
     */
    public void addEditTextToDisable(final EditText editText) {
        editTexts.add(new WeakReference<>(editText));
    }

    /**
     * Compares by identity. It is false once the drag has ended or the view has been collected.
     */
    public boolean isDragging(final View view) {
        return dragging != null && dragging.get() == view;
    }

    private void setEditTextsEnabled(final boolean enabled) {
        for (WeakReference<EditText> reference : editTexts) {
            final EditText editText = reference.get();
            if (editText != null) {
                editText.setEnabled(enabled);
            }
        }
    }

    public void startDrag(final View view, final CatalogItem item, final View.DragShadowBuilder dragShadowBuilder, final boolean forSearch) {
        // The item id serves as both the clip label and its text. The drop handler takes the item
        // from the local state, not from the clip.
        final ClipData data = ClipData.newPlainText(item.id, item.id);
        // With flags 0 the drag stays inside this window. If the system refuses the drag, nothing
        // is recorded and the fields stay enabled.
        if (view.startDragAndDrop(data, dragShadowBuilder, new DragState(item, forSearch), 0)) {
            dragging = new WeakReference<>(view);
            setEditTextsEnabled(false);
        }
    }

    /**
     * Makes the editor's view take drops: the item is added where it is dropped.
     */
    public void setTarget(final View target, final HelperEditor helper) {
        // This replaces any earlier drag listener on the target. The listener's view argument is
        // unused.
        target.setOnDragListener((view, event) -> onDrag(helper, event));
    }

    private boolean onDrag(final HelperEditor helper, final DragEvent event) {
        final Object localState = event.getLocalState();
        // Drags from other sources carry no DragState. Returning false at their start means this
        // view gets no further events for them.
        if (!(localState instanceof DragState)) {
            return false;
        }
        final DragState state = (DragState) localState;
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // The event's x and y are in the target view's coordinates.
                helper.addItem(state.item, new PointF(event.getX(), event.getY()), state.forSearch
                        ? StatisticsEventEditor.ItemAddSource.catalog_search_drag
                        : StatisticsEventEditor.ItemAddSource.catalog_drag);
                return true;
            // This arrives whether or not the drop succeeded, so the fields are enabled again in
            // both cases.
            case DragEvent.ACTION_DRAG_ENDED:
                dragging = null;
                setEditTextsEnabled(true);
                return true;
            // Returning true at ACTION_DRAG_STARTED keeps this view receiving the drop and end
            // events.
            default:
                return true;
        }
    }

    private static class DragState {
        final CatalogItem item;
        final boolean forSearch;

        DragState(final CatalogItem item, final boolean forSearch) {
            this.item = item;
            this.forSearch = forSearch;
        }
    }
}
