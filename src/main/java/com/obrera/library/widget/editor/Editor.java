/*
 * Contract for an editor surface that also receives directional events. It loads a project with
 * progress reported as LoadingData, saves and restores its state through a Bundle, applies edit
 * actions, handles selection, rotation and movement gestures, renders to a bitmap, and maps
 * between 3D vectors and screen points. It also defines shared selection colours and the
 * ViewOption labels.
 */
package com.obrera.library.widget.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;

import androidx.annotation.StringRes;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.R;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.renderrealistic.RenderCamera;
import com.obrera.library.widget.editor.editaction.EditAction;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.event.directional.OnDirectionalEventListener;

import rx.Observable;

public interface Editor extends OnDirectionalEventListener {

    /**
     * These are ARGB values. The three selected colours share the RGB 00B368 and differ only in
     * alpha: FF is opaque, 66 is partly see-through and 00 is fully transparent. The mask colours
     * are black with alphas FF, 66 and 22.
     */
    int COLOR_SELECTED_OPAQUE = 0xFF00B368;
    int COLOR_SELECTED = 0x6600B368;
    int COLOR_NOT_SELECTED = 0x0000B368;
    int COLOR_MASK_SELECTED_OPAQUE = 0xFF000000;
    int COLOR_MASK_SELECTED = 0x66000000;
    int COLOR_MASK_NOT_SELECTED = 0x22000000;

    Observable<Void> disposeObserve();
    Observable<LoadingData> setItemProject(final ItemProject itemProject);
    Bundle getState();
    void setState(final Bundle state);
    void setHelper(HelperEditor helper);
	void execute(EditAction action, ItemProject itemProject, final BuiltInDataManager builtInDataManager);
    void rotateStart(float x, boolean alt);
    void rotate(float rotation, boolean snap);
    void rotateEnd(final Item item);
    Observable<Void> setSelected(final Item item);
    void moveUpDown(float delta);
    void moveStart();
    void moveEnd();
	Item getSelectedItem();
    RenderCamera getRenderCamera();

    Observable<Bitmap> renderToImage();
	/**
	 * unproject turns a libGDX Vector3 into a 2D point, while project maps one PointF to another.
	 */
	PointF unproject(final Vector3 vector3);
    PointF project(final PointF pointF);

	public enum VirtualJoystick {
		Left, Right
	}
	public static class LoadingData {
        /**
         * progress is a boxed Integer, so it can be null, unlike an int.
         */
        public final Integer progress;

        public LoadingData(Integer progress) {
            this.progress = progress;
        }
    }

    /**
     * Holds only a string resource id, and the title is resolved with whatever Context is passed,
     * at call time. No equals is defined, so options compare by identity against the constants
     * below.
     */
    class ViewOption {
        @StringRes
        private final int title;

        public ViewOption(@StringRes int title) {
            this.title = title;
        }

        public String getTitle(Context context) {
            return context.getString(title);
        }
    }

    /**
     * Interface fields are implicitly public static final, so each option is a single shared
     * instance.
     */
    ViewOption VIEW_OPTION_OBJECTS = new ViewOption(R.string.view_option_objects);
    ViewOption VIEW_OPTION_MEASUREMENTS = new ViewOption(R.string.view_option_measurements);
    ViewOption VIEW_OPTION_TARGET_LINES = new ViewOption(R.string.view_option_target_lines);
    ViewOption VIEW_OPTION_LOCK_WALLS = new ViewOption(R.string.view_option_lock_walls);

    ViewOption VIEW_OPTION_SNAP_TO_POINTS = new ViewOption(R.string.view_option_snap_to_points);
    ViewOption VIEW_OPTION_SNAP_TO_RULERS = new ViewOption(R.string.view_option_snap_to_rulers);
    ViewOption VIEW_OPTION_MOVE_WALLS_ON_ONE_DIMENSION = new ViewOption(R.string.view_option_move_walls_on_one_dimension);

    ViewOption VIEW_OPTION_POSITION_IN_3D_FIRST_FLOOR = new ViewOption(R.string.view_option_position_in_3d_first_floor);
    ViewOption VIEW_OPTION_TRANSPARENT_WALLS = new ViewOption(R.string.view_option_transparent_walls);
    ViewOption VIEW_OPTION_VIRTUAL_JOYSTICK = new ViewOption(R.string.view_option_virtual_joystick);
}
