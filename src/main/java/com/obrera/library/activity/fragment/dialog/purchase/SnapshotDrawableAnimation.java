/*
 * Builds a two-layer drawable that cross-fades between two images, optionally advancing by itself
 * every few seconds. animateToNextImage fades out the top image to reveal the one below. It then
 * swaps the layer order so the new image is on top, and fades the old one back to full alpha
 * underneath, ready for the next switch. Auto-play schedules runAutoPlayStep after a delay on the
 * main-thread scheduler, and each finished transition schedules it again.
 */
package com.obrera.library.activity.fragment.dialog.purchase;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.format.DateUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class SnapshotDrawableAnimation extends LayerDrawable {

    /**
     * One full transition takes 750 + 500 = 1,250 ms.
     */
    private static final int ANIMATION_DURATION_STEP_0 = 750;
    private static final int ANIMATION_DURATION_STEP_1 = 500;
    /**
     * The 1,000 ms second is cast to int and times 5, giving 5,000 ms.
     */
    private static final int AUTO_PLAY_DELAY = (int) DateUtils.SECOND_IN_MILLIS * 5;

    /**
     * animating blocks overlapping transitions; main is the index in drawables of the image
     * currently on top.
     */
    private boolean animating = false;
    private int main = 1;

    private final Drawable[] drawables;

    /**
     * Holds the pending auto-play step; it is replaced each time a new step is queued.
     */
    @Nullable
    private Subscription autoPlaySubscription = null;
    private boolean autoPlayEnabled = false;

    /**
     * mutate() gives this drawable its own copies, so the alpha changes do not show in other
     * drawables loaded from the same resources.
     */
    public SnapshotDrawableAnimation(final Context context, @DrawableRes final int firstDrawableRes, @DrawableRes final int secondDrawableRes) {
        this(new Drawable[]{
                ContextCompat.getDrawable(context, firstDrawableRes).mutate(),
                ContextCompat.getDrawable(context, secondDrawableRes).mutate()
        });
    }

    private SnapshotDrawableAnimation(final Drawable[] drawables) {
        super(drawables);

        this.drawables = drawables;

        // Layer ids equal the array indices, so setDrawableByLayerId can later reorder the two
        // layers by id.
        setId(0, 0);
        setId(1, 1);
    }

    /**
     * Advances the image only while auto-play is on, then schedules the next step. When an
     * animation does start, its end handler queues again, which replaces this step.
     */
    private void runAutoPlayStep(final Subscriber subscriber) {
        if (autoPlayEnabled) {
            animateToNextImage();

            autoPlaySubscription = null;
        }

        subscriber.onCompleted();

        queueNextAutoPlay();
    }

    private Animator animateToNextImageStep0(final Drawable image) {
        // Step 0 fades the top image from 255 to 0, uncovering the image below it.
        final Animator animation = ObjectAnimator.ofInt(image, "alpha", 255, 0);

        animation
                .setDuration(ANIMATION_DURATION_STEP_0)
                .setInterpolator(new DecelerateInterpolator());

        return animation;
    }

    /**
     * Step 1 runs after the fade: the new image is moved on top and the old one fades back in
     * beneath it, so it is fully opaque for the next switch.
     */
    private Animator animateToNextImageStep1(final Drawable oldImage, final Drawable newImage) {
        final Animator animation = ObjectAnimator.ofInt(oldImage, "alpha", 0, 255);

        oldImage.setAlpha(0);

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            @UiThread
            public void onAnimationStart(final Animator animation) {
                // re-attach the layers so the faded-out image is drawn below the new one
                setDrawableByLayerId(0, null);
                setDrawableByLayerId(1, null);
                setDrawableByLayerId(0, oldImage);
                setDrawableByLayerId(1, newImage);
            }

            @Override
            @UiThread
            public void onAnimationEnd(final Animator animation) {
                // Also needed on the cancel path, where the animation may stop short of 255.
                oldImage.setAlpha(255);

                // Queued again here so the 5,000 ms delay counts from the end of the transition,
                // not from its start.
                queueNextAutoPlay();

                animating = false;
            }

            @Override
            @UiThread
            public void onAnimationCancel(Animator animation) {
                // A cancel is treated as an end, so animating is always reset and auto-play
                // continues.
                onAnimationEnd(animation);
            }

            @Override
            @UiThread
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animation
                .setDuration(ANIMATION_DURATION_STEP_1)
                .setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    /**
     * Any pending step is cancelled first, so at most one auto-play step is ever waiting.
     */
    private void queueNextAutoPlay() {
        if (autoPlaySubscription != null) {
            autoPlaySubscription.unsubscribe();
        }

        if (autoPlayEnabled) {
            autoPlaySubscription = Observable
                    .create(this::runAutoPlayStep)
                    .subscribeOn(RxSchedulers.mainThread)
                    .delaySubscription(AUTO_PLAY_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe(new RxSubscriberSafe());
        }
    }

    @UiThread
    void animateToNextImage() {
        // A call made during a transition is ignored rather than queued.
        if (animating) {
            return;
        }

        // The index toggles between 0 and 1; from the starting value of 1, the first call shows
        // drawables[0].
        final int newIndex = main == 1 ? 0 : 1;
        final Drawable oldImage = drawables[main];
        final Drawable newImage = drawables[newIndex];

        main = newIndex;
        animating = true;

        final AnimatorSet set = new AnimatorSet();

        set.playSequentially(animateToNextImageStep0(oldImage), animateToNextImageStep1(oldImage, newImage));

        set.start();
    }

    /**
     * Turning auto-play on schedules the first step; turning it off cancels the pending one.
     */
    void setAutoPlayEnabled(final boolean enabled) {
        autoPlayEnabled = enabled;

        queueNextAutoPlay();
    }
}
