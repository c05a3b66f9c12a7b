/*
 * Coordinates the morph between a floating action button and a popup paper view. Opening first
 * moves, scales and tints the button, then reveals the paper in a circle and fades its content in;
 * closing plays the same steps in reverse. State is shared through the open flag, the disposed
 * flag and animationInProgress; only the last is guarded by lock, because waitWhileAnimating polls
 * it from a background thread. open and close do nothing once disposed, while an animation runs,
 * or when the paper is already in the requested state. dispose returns an Observable that closes
 * the paper if needed and completes once that close has settled.
 */
package com.obrera.library.widget.fab.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.ColorInt;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.rx.RxUtils;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.popupview.PopupView;

import rx.Observable;
import rx.Subscriber;

public class AnimationsCoordinator {

	/**
	 * Total length of a non-instant open or close; animate gives each of its two sequential halves
	 * DURATION / 2, that is 250 ms.
	 */
	private static final long DURATION = 500;

	private final int radiusCircleMedium;
	private final int circleMarginInPaper;
	private final int colorFab;
	private final int colorPaper;
	/**
	 * The caller's Point values are copied here, so later changes to that object do not move the
	 * reveal geometry.
	 */
	private final Point size = new Point();
	private final PopupView paper;
	private final FloatingActionButton button;
	private final FabAnimation animationFab;
	private final PaperAnimation animationPaper;
	/**
	 * Guards only animationInProgress; open and disposed are read and written without it.
	 */
	private final Object lock = new Object();
	private boolean animationInProgress = false;
	private boolean open = false;
	private boolean disposed = false;

	public AnimationsCoordinator(FloatingActionButton button, PopupView paper, Point size, int circleMarginInPaper,
								 int radiusCircleMedium, @ColorInt int colorFab, @ColorInt int colorPaper) {

		this.radiusCircleMedium = radiusCircleMedium;
		this.circleMarginInPaper = circleMarginInPaper;
		this.colorFab = colorFab;
		this.colorPaper = colorPaper;

		this.size.set(size.x, size.y);

		this.button = button;
		this.paper = paper;

		this.animationFab = new FabAnimation();
		this.animationPaper = new PaperAnimation();

		// The paper starts hidden and becomes visible only when an open animation begins.
		this.paper.setVisibility(View.INVISIBLE);
	}

	/**
	 * Setting disposed first makes every later open or close call a no-op. The method then waits
	 * for any running animation so that open is settled before it is read.
	 */
	private void disposeAfterClose(boolean instant, Subscriber<? super Void> subscriber) {
		disposed = true;

		waitWhileAnimating();

		if (open) {
			// The close runs on the main thread, and its completion is observed on the thread
			// pool, where the method waits again for the close animation to end before completing
			// the caller.
			RxUtils.<Void>fromRunnableVoid(() -> closeWithoutCallback(instant))
				.subscribeOn(RxSchedulers.mainThread)
				.observeOn(RxSchedulers.threadPool)
				.subscribe(new RxSubscriberSafe<Void>() {
					@Override
					public void onCompleted() {
						waitWhileAnimating();
						subscriber.onCompleted();
					}
				});
		} else {
			subscriber.onCompleted();
		}
	}

	/**
	 * When instant, both halves play together with zero duration. Otherwise animation0 accelerates
	 * for 250 ms and then animation1 decelerates for 250 ms, so the whole sequence takes 500 ms.
	 */
	private void animate(Animator animation0, Animator animation1, boolean instant) {
		animation0.setDuration(instant ? 0 : DURATION / 2);
		animation1.setDuration(instant ? 0 : DURATION / 2);

		AnimatorSet set = new AnimatorSet();

		if (instant) {
			set.playTogether(animation0, animation1);
		} else {
			animation0.setInterpolator(new AccelerateInterpolator());
			animation1.setInterpolator(new DecelerateInterpolator());
			set.playSequentially(animation0, animation1);
		}

		set.start();
	}

	private void closeWithoutCallback(boolean instant) {
		closeInternal(instant, null);
	}

	private void closeInternal(boolean instant, Runnable onFinished) {
		// A paper with no parent cannot be revealed, so the closed state is set directly and
		// onFinished runs at once.
		if (paper.getParent() == null) {
			open = false;
			synchronized (lock) {
				animationInProgress = false;
			}
			if (onFinished != null) {
				onFinished.run();
			}
			return;
		}

		// A disposing instant close skips the animators and puts the button and paper into their
		// final closed state directly.
		if (disposed && instant) {
			animationFab.closeInstant(button, colorFab);
			open = false;
			paper.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);

		} else {
			FabAnimationData data = new FabAnimationData(button, size.x, size.y, circleMarginInPaper, radiusCircleMedium);

			Animator animatorPaperClose = animationPaper.createAnimatorClose(paper, data);
			// Reveal creation failed, so the close is abandoned and open stays true.
			if (animatorPaperClose == null) {
				return;
			}

			open = false;
			synchronized (lock) {
				animationInProgress = true;
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				button.setVisibility(View.VISIBLE);
			}

			animatorPaperClose.addListener(new AnimatorListenerCoordinator() {
				@Override
				public void onAnimationEnd(Animator animation) {
					paper.setVisibility(View.INVISIBLE);
					button.setVisibility(View.VISIBLE);
				}
			});

			Animator animatorFabClose = animationFab.createAnimatorClose(button);
			// The button animation ends the second half, so its end clears animationInProgress and
			// runs onFinished.
			animatorFabClose.addListener(new AnimatorListenerFinish(onFinished));

			// First half: the paper shrinks while its content fades from 1 to 0. Second half: the
			// tint returns from the paper colour to the button colour while the button goes back
			// to its resting scale and position.
			animate(
				createSet(animatorPaperClose, animationPaper.createAnimatorContent(paper, 1, 0)),
				createSet(animationFab.createAnimatorTint(button, colorPaper, colorFab), animatorFabClose), instant);
		}
	}

	private Animator createSet(Animator... animators) {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		return set;
	}

	/**
	 * Polls up to 100 times with 20 ms sleeps, so it gives up after about 2 seconds even if an
	 * animation is still running.
	 */
	private void waitWhileAnimating() {
		for (int i = 0; i < 100; i++) {
			synchronized (lock) {
				if (!animationInProgress) {
					break;
				}
			}
			SystemUtils.sleepQuiet(20);
		}
	}

	public void close(boolean instant, Runnable callback) {
		boolean animating;
		synchronized (lock) {
			animating = animationInProgress;
		}

		if (!disposed && !animating && open) {
			closeInternal(instant, callback);
		}
	}

	public Observable<Void> dispose(boolean instant) {
		return RxUtils.<Void>background((final Subscriber<? super Void> subscriber) -> disposeAfterClose(instant, subscriber)).subscribeOn(RxSchedulers.mainThread);
	}

	public boolean isAnimating() {
		synchronized (lock) {
			return animationInProgress;
		}
	}

	public boolean isOpen() {
		// open changes when an animation starts, not when it ends, so this already reports true
		// during the open animation.
		return open;
	}

	public void open(boolean instant, Runnable onFinished) {
		boolean animating;
		synchronized (lock) {
			animating = animationInProgress;
		}

		if (!disposed && !animating && !open) {
			FabAnimationData data = new FabAnimationData(button, size.x, size.y, circleMarginInPaper, radiusCircleMedium);

			Animator animatorPaperOpen = animationPaper.createAnimatorOpen(paper, data);
			if (animatorPaperOpen == null) {
				return;
			}

			// open is set before the animation starts, so a repeated open call is rejected while
			// this one plays.
			open = true;
			synchronized (lock) {
				animationInProgress = true;
			}

			// In the animated case the swap waits for the reveal, which is the second half, so the
			// button stays visible while it moves.
			if (instant) {
				paper.setVisibility(View.VISIBLE);
				button.setVisibility(View.INVISIBLE);
			} else {
				animatorPaperOpen.addListener(new AnimatorListenerCoordinator() {
					@Override
					public void onAnimationStart(Animator animation) {
						paper.setVisibility(View.VISIBLE);
						button.setVisibility(View.INVISIBLE);
					}
				});
			}

			Animator animatorContent = animationPaper.createAnimatorContent(paper, 0, 1);
			// The content fade is the last animator to finish, so its end clears
			// animationInProgress and runs onFinished.
			animatorContent.addListener(new AnimatorListenerFinish(onFinished));

			// First half: the button scales and moves to the reveal centre while tinting to the
			// paper colour. Second half: the paper reveal and the content fade-in play together.
			animate(
				createSet(animationFab.createAnimatorOpen(button, data), animationFab.createAnimatorTint(button, colorFab, colorPaper)),
				createSet(animatorPaperOpen, animatorContent), instant);
		}
	}

	/**
	 * No-op listener base, so subclasses override only the callbacks they need.
	 */
	private class AnimatorListenerCoordinator implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {
			// The framework calls onAnimationEnd after a cancel, so cleanup and callbacks still run.
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}

	private class AnimatorListenerFinish extends AnimatorListenerCoordinator {

		private final Runnable onFinished;

		private AnimatorListenerFinish(Runnable onFinished) {
			this.onFinished = onFinished;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			synchronized (lock) {
				animationInProgress = false;
			}

			if (onFinished != null) {
				onFinished.run();
			}
		}
	}
}
