/*
 * STAND-IN for the CircularReveal library's SupportAnimator (io.codetail, not served by a
 * registry): wraps the platform's circular-reveal Animator.
 */
package io.codetail.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * Wraps one platform Animator and passes start, duration, interpolator, listener callbacks, cancel
 * and end straight to it; isNativeAnimator always returns true in this stub, whereas the library's
 * pre-Lollipop animator returns false.
 */
public class SupportAnimator {

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    /**
     * The platform animator underneath.
     */
    public Animator get() {
        return animator;
    }

    public boolean isNativeAnimator() {
        return true;
    }

    public void start() {
        animator.start();
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }
        });
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void cancel() {
        animator.cancel();
    }

    public void end() {
        animator.end();
    }
}
