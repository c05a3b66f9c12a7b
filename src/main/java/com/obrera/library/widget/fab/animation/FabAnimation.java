/*
 * Builds the button's animators. The open animation scales the button to the reveal's starting
 * circle and moves it to the reveal centre. The close animation returns scale and translation to
 * resting values from wherever they currently are. The tint animation repaints the content
 * background with a multiply colour filter, and closeInstant applies the closed state with no
 * animation.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.services.utility.SystemUtils;

class FabAnimation {

	private final ArgbEvaluator evaluator = new ArgbEvaluator();

	/**
	 * Used as the tint evaluator: it blends the two ARGB colours at fraction, applies the result
	 * as a multiply filter and returns null, because only this side effect matters.
	 */
	private Object applyTintFraction(Drawable drawable, float fraction, Object startValue, Object endValue) {
		int color = (Integer) evaluator.evaluate(fraction, startValue, endValue);
		drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		drawable.invalidateSelf();
		return null;
	}

	void closeInstant(FloatingActionButton button, int color) {
		button.setScaleX(1);
		button.setScaleY(1);
		button.setTranslationX(0);
		button.setTranslationY(0);

		button.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
	}

	Animator createAnimatorClose(FloatingActionButton button) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(
			ObjectAnimator.ofFloat(button, "scaleX", button.getScaleX(), 1),
			ObjectAnimator.ofFloat(button, "scaleY", button.getScaleY(), 1),
			ObjectAnimator.ofFloat(button, "translationX", button.getTranslationX(), 0),
			ObjectAnimator.ofFloat(button, "translationY", button.getTranslationY(), 0)
		);

		return animatorSet;
	}

	Animator createAnimatorOpen(FloatingActionButton button, FabAnimationData data) {
		// The int diameter divided by a float width gives float division. For example, a radius of
		// 40 and a width of 56 give 80 / 56, which is about 1.43.
		float scale = data.radius * 2 / data.fabSize.x;

		AnimatorSet animatorSet = new AnimatorSet();
		// Because center.x is paperWidth / 2, X works out to -margin + fabW / 2 - paperWidth / 2,
		// mirrored in RTL: margin 16, fab 56 and width 300 give -138. Because center.y is
		// paperHeight + margin - radius, Y reduces to fabH / 2 - radius: 28 - 40 gives -12.
		animatorSet.playTogether(
			ObjectAnimator.ofFloat(button, "scaleX", 1, scale),
			ObjectAnimator.ofFloat(button, "scaleY", 1, scale),
			ObjectAnimator.ofFloat(button, "translationX", 0, (SystemUtils.isRTL(button.getContext()) ? -1 : 1) * ((-data.margin + data.fabSize.x / 2) - data.paperWidth + data.center.x)),
			ObjectAnimator.ofFloat(button, "translationY", 0, (-data.margin + data.fabSize.y / 2) - data.paperHeight + data.center.y)
		);

		return animatorSet;
	}

	Animator createAnimatorTint(FloatingActionButton button, int colorFrom, int colorTo) {
		final Drawable drawable = button.getContentBackground();

		// The lambda acts as the TypeEvaluator, so every frame repaints the drawable through
		// applyTintFraction.
		return ValueAnimator.ofObject(
			(float fraction, Object startValue, Object endValue) -> applyTintFraction(drawable, fraction, startValue, endValue),
			colorFrom, colorTo
		);
	}
}
