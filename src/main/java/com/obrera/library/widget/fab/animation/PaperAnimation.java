/*
 * Creates the paper's animators: a circular reveal around data.center that grows from radius to
 * radiusBig to open and shrinks back to close, wrapped in SupportAnimatorBridge, plus a fade of
 * PopupView's contentAlpha. A reveal that throws IllegalStateException yields null, and callers
 * then skip the animation.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrera.library.widget.popupview.PopupView;

import io.codetail.animation.ViewAnimationUtils;

class PaperAnimation {

	@Nullable
	private Animator createAnimator(View view, FabAnimationData data, boolean open) {
		try {
			return new SupportAnimatorBridge(ViewAnimationUtils.createCircularReveal(
				view,
				data.center.x,
				data.center.y,
				open ? data.radius : data.radiusBig,
				open ? data.radiusBig : data.radius
			));

		} catch (IllegalStateException illegalStateException) {
			return null;
		}
	}

	@Nullable
	Animator createAnimatorClose(View view, FabAnimationData data) {
		return createAnimator(view, data, false);
	}

	Animator createAnimatorContent(PopupView paper, float from, float to) {
		// ObjectAnimator drives this by finding a setContentAlpha method on PopupView through
		// reflection.
		return ObjectAnimator.ofFloat(paper, "contentAlpha", from, to);
	}

	@Nullable
	Animator createAnimatorOpen(View view, FabAnimationData data) {
		return createAnimator(view, data, true);
	}
}
