/*
 * Drives one selection modification across frames. execute latches the modification that Data
 * currently holds and keeps working on it even after Data drops it. On first use it starts the
 * move, resize or rotate helper that matches the modification and hands the returned items to the
 * render helper. It then copies the latest point under data.lock and, once the point has changed,
 * applies the helper and redraws. isFinishing is the only place that stops all helpers and
 * releases the latched state, once Data no longer holds it.
 */
package com.obrera.library.widget.editor.editor2d.painter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.obrera.library.model.item.Item;
import com.obrera.library.widget.editor.editor2d.painter.Data.ModifyingSelectedState;

class HelperModify {

	private HelperModifyMove helperMove = new HelperModifyMove();
	private HelperModifyRender helperRender = new HelperModifyRender();
	private HelperModifyRotate helperRotate = new HelperModifyRotate();
	private HelperModifyResize helperResize = new HelperModifyResize();

	private PointF dataPoint = new PointF();
	private ModifyingSelectedState modifyingState = null;

	/**
	 * Picks the helper by kind; since every kind is moving, rotating or resizing, the final branch
	 * serves Move.
	 */
	private boolean getHelperInitialized(ModifyingSelectedState modifyingState) {
		if (modifyingState.isRotating()) {
			return helperRotate.getInitialized();
		} else if (modifyingState.isResizing()) {
			return helperResize.getInitialized();
		} else {
			return helperMove.getInitialized();
		}
	}

	private void helperExecute(ModifyingSelectedState modifyingState) {
		if (modifyingState.isMoving()) {
			this.helperMove.execute(this.dataPoint);
		} else if (modifyingState.isRotating()) {
			this.helperRotate.execute(this.dataPoint);
		} else if (modifyingState.isResizing()) {
			this.helperResize.execute(this.dataPoint);
		}
	}

	private Item[] helperStart(ModifyingSelectedState modifyingState, Data data) {
		if (modifyingState.isMoving()) {
			return this.helperMove.start(data.scene, modifyingState.item, modifyingState.pointInitial, data.viewOptions);
		} else if (modifyingState.isResizing()) {
			return this.helperResize.start(modifyingState.item, modifyingState.pointInitial, modifyingState.getModifyType(), data.viewOptions);
		} else {
			return this.helperRotate.start(modifyingState.item, modifyingState.pointInitial);
		}
	}

	/**
	 * True while a modification is latched here or Data still holds one, so frames continue until
	 * isFinishing releases it.
	 */
	boolean canExecute(Data data) {
		return this.modifyingState != null || data.isModifyingSelected();
	}

	void execute(Data data, Canvas canvas, Bitmap cache, Painter painter) {

		ModifyingSelectedState modifyingState;

		synchronized (data.lock) {
			if (this.modifyingState == null) {
				this.modifyingState = data.getModifyingSelectedState();
			}

			if ((modifyingState = this.modifyingState) == null) {
				return;
			}
		}

		// First frame of this modification; a move also starts its point at pointInitial.
		if (!getHelperInitialized(modifyingState)) {
			this.helperRender.start(this.modifyingState.item, canvas, data, helperStart(this.modifyingState, data));

			if (this.modifyingState.isMoving()) {
				this.dataPoint.set(this.modifyingState.pointInitial);
			}
		}

		synchronized (data.lock) {
			if (!this.dataPoint.equals(this.modifyingState.point)) {
				this.dataPoint.set(this.modifyingState.point);
			}
		}

		// Nothing is applied until the point has moved at least once from where the drag began.
		if (getHelperInitialized(this.modifyingState) && this.modifyingState.isChanged()) {
			helperExecute(this.modifyingState);
			this.helperRender.move(cache, data.canvasProvider, data, painter);
		}
	}

	/**
	 * Returns true once, on the frame after Data cleared or replaced the latched state.
	 */
	boolean isFinishing(Data data) {
		if (this.modifyingState != null && !data.isModifyingSelected(this.modifyingState)) {
			this.helperRender.stop();
			this.helperMove.stop();
			this.helperRotate.stop();
			this.helperResize.stop();
			this.modifyingState = null;
			return true;
		}

		return false;
	}
}
