/*
 * Drives a floating action button that opens a popup content view with an animation, plus a second
 * button that shows a loading spinner in its place. The constructor styles both buttons and hides
 * the content. setupCoordinator then waits until the container has been measured, wraps the
 * content in a reveal frame anchored bottom-end, and creates the AnimationsCoordinator that open
 * and close delegate to. Opening turns on listeners that close the popup, and closing or disposing
 * turns them off. The coordinator field and the disposed flag share one lock, and once disposed,
 * open, close, setButtonPreloader and setupCoordinator do nothing.
 */
package com.obrera.library.widget.fab.helper;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.fab.animation.AnimationsCoordinator;
import com.obrera.library.widget.popupview.PopupView;
import com.obrera.library.widget.preloader.PreloaderDrawable;

import io.codetail.widget.RevealFrameLayout;

import rx.Observable;
import rx.Subscriber;

public class HelperFab {

	private static final int COLOR_FAB = 0xFFF1453D;

	private final ViewGroup contentViewContainer;
	private final FloatingActionButton button;
	private final FloatingActionButton buttonPreloader;
	private final PopupView contentView;

	private boolean disposed = false;
	private AnimationsCoordinator coordinator = null;

	private final Object lock = new Object();

	public HelperFab(ViewGroup contentViewContainer, FloatingActionButton buttonPrimary, FloatingActionButton buttonPreloader, boolean fullHeight, PopupView contentView) {
		this.contentViewContainer = contentViewContainer;
		this.contentView = contentView;
		this.button = buttonPrimary;
		this.buttonPreloader = buttonPreloader;

		// The spinner button gets the preloader drawable in white, and its background is
		// multiplied by the same red used for the main button so both look alike.
		this.buttonPreloader.setImageDrawable(new PreloaderDrawable(buttonPrimary.getContext(), Color.WHITE, R.dimen.fab_preloader_padding));

		Drawable background = this.buttonPreloader.getContentBackground();

		background.setColorFilter(COLOR_FAB, PorterDuff.Mode.MULTIPLY);
		background.invalidateSelf();

		buttonPrimary.setImageDrawable(DrawableUtils.INSTANCE.vector(contentView.getContext(), R.drawable.icon_plus_fab, Color.WHITE));

		// Content stays hidden until the coordinator opens it; setButtonPreloader later derives
		// its visibility from the open state.
		this.contentView.setVisibility(View.INVISIBLE);

		// The first attempt allows 20 delayed retries if the container has not been laid out yet.
		setupCoordinator(contentViewContainer, contentView, fullHeight, 20);
	}

	/**
	 * Runs after the close animation; the listeners are removed before the caller's callback runs,
	 * so container touches no longer trigger a close.
	 */
	private void onCloseFinished(Runnable finished) {
		setupListeners(false);

		if (finished != null) {
			finished.run();
		}
	}

	/**
	 * Completes the subscriber on every call: at once if already disposed, otherwise after the
	 * coordinator's dispose finishes or fails.
	 */
	private void disposeInternal(boolean immediate, Subscriber<? super Void> subscriber) {
		synchronized (lock) {

			if (disposed) {
				subscriber.onNext(null);
				subscriber.onCompleted();
				return;
			}

			// When the popup is closed and idle, the content and both buttons are hidden right
			// away through setButtonPreloader. This must happen before disposed is set, because
			// that method returns early once disposed is true; it takes the same lock reentrantly.
			if (coordinator != null && !coordinator.isOpen() && !coordinator.isAnimating()) {
				setButtonPreloader(false, true);
			}

			disposed = true;

			setupListeners(false);

			(coordinator == null ? Observable.<Void>empty() : coordinator.dispose(immediate)).observeOn(RxSchedulers.mainThread).subscribe(new RxSubscriberSafe<Void>() {
				@Override
				public void onCompleted() {
					// Removes the RevealFrameLayout that setupCoordinator wrapped around the
					// content, leaving the container without the popup. Errors take this same
					// path, so the caller's subscriber completes either way.
					contentViewContainer.removeView((View) contentView.getParent());
					contentViewContainer.setBackground(null);
					contentView.dispose();
					button.setVisibility(View.INVISIBLE);
					subscriber.onNext(null);
					subscriber.onCompleted();
				}

				@Override
				public void onErrorSafe(Throwable error) {
					onCompleted();
				}
			});
		}
	}

	/**
	 * Closes only when the content view reports that it may be closed; otherwise the tap or close
	 * click is ignored.
	 */
	private void closeIfCan() {
		if (contentView.getCanClose()) {
			close(null);
		}
	}

	private void enableListeners() {
		setupListeners(true);
	}

	/**
	 * Each delayed attempt lowers the remaining retry count by one.
	 */
	private void setupCoordinatorDelayed(ViewGroup contentViewContainer, PopupView contentView, boolean fullHeight, int repeat) {
		setupCoordinator(contentViewContainer, contentView, fullHeight, repeat - 1);
	}

	/**
	 * Returning false leaves the touch unconsumed, so the container's other touch handling still
	 * receives it.
	 */
	private boolean onContentTouch(View v, MotionEvent event) {
		closeIfCan();
		return false;
	}

	private void onCloseClick(View v) {
		closeIfCan();
	}

	private void setButtonIcon(boolean preloader) {

		// The main button shows only when no spinner is requested and the popup is not open, while
		// the spinner button follows the flag alone. Example: preloader false with the popup open
		// hides both buttons.
		boolean fabVisible = !preloader && (coordinator == null || !coordinator.isOpen());

		button.setVisibility(fabVisible ? View.VISIBLE : View.INVISIBLE);
		buttonPreloader.setVisibility(preloader ? View.VISIBLE : View.INVISIBLE);
	}

	private void setupCoordinator(ViewGroup contentViewContainer, PopupView contentView, boolean fullHeight, int repeat) {
		if (disposed) return;

		// An unmeasured container is retried every 500 ms while repeat is positive. Starting from
		// 20, the calls run with 20, 19, …, 0, giving up to 20 retries over about ten seconds.
		// After that no coordinator is created, and open and close stay no-ops.
		if (contentViewContainer.getMeasuredWidth() == 0 || contentViewContainer.getMeasuredHeight() == 0) {
			if (repeat > 0) {
				contentViewContainer.postDelayed(() -> {
					setupCoordinatorDelayed(contentViewContainer, contentView, fullHeight, repeat);
				}, 500);
			}
			return;
		}

		int width = contentViewContainer.getMeasuredWidth();
		int height = contentViewContainer.getMeasuredHeight();

		// Measuring with AT_MOST bounds the content by the container and gives the size passed to
		// the coordinator before the view is attached.
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
		);

		int margin = contentViewContainer.getResources().getDimensionPixelSize(R.dimen.editor_popup_margin);
		Point size = new Point(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, fullHeight ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT);
		contentViewLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;

		FrameLayout contentViewContainerInner = new RevealFrameLayout(contentViewContainer.getContext());
		contentViewContainerInner.addView(contentView, contentViewLayoutParams);

		FrameLayout.LayoutParams container = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.gravity = Gravity.END | Gravity.BOTTOM;

		contentViewContainer.addView(contentViewContainerInner, container);

		setButtonIcon(false);

		synchronized (lock) {
			// The fifth argument is the smaller of half the width less six margins and half the
			// height less four margins. For 600x400 content with a 20 px margin, that is min(240,
			// 160) = 160.
			coordinator = new AnimationsCoordinator(
					button,
					contentView,
					size,
					-margin,
					Math.min((size.x - margin * 6) / 2, (size.y - margin * 4) / 2),
					COLOR_FAB, Color.WHITE);
		}
	}

	/**
	 * Enabling sets a touch listener on the whole container and a close-click listener on the
	 * content; disabling also makes the container non-clickable.
	 */
	private void setupListeners(boolean enabled) {
		if (enabled) {
			contentViewContainer.setOnTouchListener((v, event) -> HelperFab.this.onContentTouch(v, event));
			contentView.setOnCloseClickListener(v -> HelperFab.this.onCloseClick(v));
		} else {
			contentViewContainer.setOnTouchListener(null);
			contentViewContainer.setClickable(false);
			contentView.setOnCloseClickListener(null);
		}
	}

	/**
	 * The coordinator is read under the lock, but the animation starts outside it; nothing happens
	 * before setup or after disposal.
	 */
	public void close(Runnable finished) {
		AnimationsCoordinator coordinator;

		synchronized (lock) {
			coordinator = this.coordinator;
		}

		if (!disposed && coordinator != null) {
			coordinator.close(false, () -> onCloseFinished(finished));
		}
	}

	/**
	 * Lazy: disposal starts only when the returned Observable is subscribed, and it runs on the
	 * main thread. Subscribing again after disposal completes at once.
	 */
	public Observable<Void> dispose(boolean immediate) {
		return Observable.<Void>create(subscriber -> {
			disposeInternal(immediate, subscriber);
		}).subscribeOn(RxSchedulers.mainThread);
	}

	public boolean isOpen() {

		synchronized (lock) {
			return coordinator != null && coordinator.isOpen();
		}
	}

	/**
	 * Listeners are enabled only once the open animation reports completion.
	 */
	public void open(boolean immediate) {
		AnimationsCoordinator coordinator;

		synchronized (lock) {
			coordinator = this.coordinator;
		}

		if (!disposed && coordinator != null) {
			coordinator.open(immediate, () -> HelperFab.this.enableListeners());
		}
	}

	/**
	 * The content is visible only while the popup is open and neither disabled nor loading;
	 * disabled hides both buttons whatever the preloader flag says.
	 */
	public void setButtonPreloader(boolean preloader, boolean disabled) {
		synchronized (lock) {
			if (disposed) return;

			contentView.setVisibility(isOpen() && !disabled && !preloader ? View.VISIBLE : View.INVISIBLE);

			if (disabled) {
				button.setVisibility(View.INVISIBLE);
				buttonPreloader.setVisibility(View.INVISIBLE);
			} else {
				setButtonIcon(preloader);
			}
		}
	}
}
