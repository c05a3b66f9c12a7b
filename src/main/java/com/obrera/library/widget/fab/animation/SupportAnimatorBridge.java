/*
 * Wraps a SupportAnimator in the platform Animator API. start, cancel, end, the interpolator, the
 * duration and the running state go to the wrapped animator. One listener added in the constructor
 * forwards each of its callbacks to this Animator's own listeners, with the bridge as the source.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;

import java.util.ArrayList;

import io.codetail.animation.SupportAnimator;

/**
 * Presents a circular reveal SupportAnimator as a platform Animator, so it can be played in an
 * AnimatorSet and report to its listeners.
 */
class SupportAnimatorBridge extends Animator {

	private final SupportAnimator animator;
	private long duration = 0;
	private long startDelay = 0;

	SupportAnimatorBridge(SupportAnimator animator) {
		this.animator = animator;
		// Registered once, in the constructor, and kept for the life of the wrapped animator.
		animator.addListener(new SupportAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart() {
				for (AnimatorListener listener : listeners()) listener.onAnimationStart(SupportAnimatorBridge.this);
			}

			@Override
			public void onAnimationEnd() {
				for (AnimatorListener listener : listeners()) listener.onAnimationEnd(SupportAnimatorBridge.this);
			}

			@Override
			public void onAnimationCancel() {
				for (AnimatorListener listener : listeners()) listener.onAnimationCancel(SupportAnimatorBridge.this);
			}

			@Override
			public void onAnimationRepeat() {
				for (AnimatorListener listener : listeners()) listener.onAnimationRepeat(SupportAnimatorBridge.this);
			}
		});
	}

	private ArrayList<AnimatorListener> listeners() {
		// Iterates over a copy so a listener that removes itself during a callback does not break
		// the loop. getListeners returns null until a listener has been added.
		final ArrayList<AnimatorListener> listeners = getListeners();
		return listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
	}

	@Override
	public void start() {
		animator.start();
	}

	@Override
	public void cancel() {
		animator.cancel();
	}

	@Override
	public void end() {
		animator.end();
	}

	@Override
	public long getStartDelay() {
		return startDelay;
	}

	@Override
	public void setStartDelay(long startDelay) {
		this.startDelay = startDelay;
	}

	@Override
	public Animator setDuration(long duration) {
		this.duration = duration;
		// The wrapped animator takes an int, so a duration above Integer.MAX_VALUE milliseconds
		// wraps on the cast; getDuration still returns the long stored above.
		animator.setDuration((int) duration);
		return this;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public void setInterpolator(TimeInterpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	@Override
	public boolean isRunning() {
		// The running state is read from the wrapped animator, not tracked here.
		return animator.isRunning();
	}
}
