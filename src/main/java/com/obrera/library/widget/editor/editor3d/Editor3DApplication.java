package com.obrera.library.widget.editor.editor3d;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.obrera.library.R;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import javax.inject.Inject;

/**
 * One 3D editor screen: the 3D view with its own editor helper. The host lays out the screen and
 * hands the root here; the 3D view goes into its R.id.editor container.
 */
public class Editor3DApplication {
    private final Editor3D editor;
    private final HelperEditor helper;
    private final HelperEditorDragItem helperEditorDragItem;

    @Inject
    public Editor3DApplication(Editor3D editor, HelperEditor helper, HelperEditorDragItem helperEditorDragItem) {
        this.editor = editor;
        this.helper = helper;
        this.helperEditorDragItem = helperEditorDragItem;
    }

    public Editor3D getEditor() {
        return editor;
    }

    public HelperEditor getHelper() {
        return helper;
    }

    /**
     * Makes the 3D view, takes catalog drops on it, and joins the helper to the screen's views.
     */
    public HelperEditor setup(FragmentActivity activity, View root, Bundle arguments) {
        final View view = editor.createView(activity);
        ((ViewGroup) root.findViewById(R.id.editor)).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        helper.setup(activity, editor, root, arguments, true, false,
                root.findViewById(R.id.catalog_parent), root.findViewById(R.id.fab_catalog), root.findViewById(R.id.fab_catalog_preloader),
                root.findViewById(R.id.fab_mode_switch), root.findViewById(R.id.properties_bar));
        helperEditorDragItem.setTarget(view, helper);
        return helper;
    }

    public void onResume() {
        editor.onResume();
    }

    public void onPause() {
        editor.onPause();
    }
}
