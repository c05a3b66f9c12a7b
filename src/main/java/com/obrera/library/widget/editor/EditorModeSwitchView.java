/*
 * A vertical stack of mode buttons that expands and collapses by changing its layout height.
 * openClose picks a start and end height and hands them to a new OpenCloseAnimationState, which
 * either tweens the height with an ObjectAnimator or sets it at once, then completes the optional
 * subscriber. The full open height is cached from onMeasure and reset whenever a button is added.
 * When no height is cached yet, the view lays out at wrap content and applies the change in a
 * posted runnable. A loading flag hides the view without losing the visibility callers asked for.
 */
package com.obrera.library.widget.editor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.obrera.library.widget.drawable.ModeSwitchDrawable;
import com.obrera.library.widget.editor.helper.HelperEditorModeSwitch;

import rx.Subscriber;

public class EditorModeSwitchView extends LinearLayout {

    private final HelperEditorModeSwitch.Design design;

    /**
     * The initial state has no subscriber and is closed, so the first openClose can finish it
     * without side effects.
     */
    private OpenCloseAnimationState state = new OpenCloseAnimationState(this, null, false);

    /**
     * Full open height in pixels; zero means unknown and makes onMeasure record the next
     * measurement.
     */
    private int height = 0;
    /**
     * Visibility last requested by callers, kept so setLoading can restore it after loading ends.
     */
    private int visibility = View.VISIBLE;
    private boolean open = false;
    private boolean loading = false;

    public EditorModeSwitchView(Context context, HelperEditorModeSwitch.Design design) {
        super(context);
        this.design = design;

        // The bottom padding reserves one button size, and the view stays invisible until it is
        // first opened.
        setBackground(new ModeSwitchDrawable(context, design.buttonSize));
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(INVISIBLE);
        setPadding(0, 0, 0, design.buttonSize);
    }

    private void applyOpenClose(boolean animate, int[] heights) {
        state.start(animate, heights[0], heights[1]);
    }

    public int addButton() {
        // The new button's index is the child count before adding; with two buttons already
        // present it returns 2.
        int button = getChildCount();
        // Cleared so the next measure pass records a height that includes the new button.
        height = 0;
        addView(new EditorModeSwitchButtonView(getContext(), design, button == 0));
        return button;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measurement after a reset is kept, because later passes follow the height
        // that the transition sets on the layout params.
        if (height == 0) {
            height = getMeasuredHeight();
        }
    }

    public void openClose(Subscriber subscriber, boolean animate, boolean open) {
        // Finishing the previous state completes its subscriber and cancels its animator, so only
        // one transition drives the height.
        if (state != null) {
            state.finish(true);
        }

        final int[] heights;

        if (open) {
            // Opening starts from at least one button height: a measured 0 with a buttonSize of 48
            // starts at 48 and ends at the cached full height.
            heights = new int[]{Math.max(getMeasuredHeight(), design.buttonSize), height};
        } else {
            heights = new int[]{getMeasuredHeight(), design.buttonSize};
        }

        state = new OpenCloseAnimationState(this, subscriber, open);

        // With no cached height, wrap content lets the next layout pass measure the whole stack
        // while the view stays hidden.
        if (height == 0) {
            state.setHeight(LayoutParams.WRAP_CONTENT);
            setVisibility(INVISIBLE);
            final OpenCloseAnimationState posted = state;
            post(() -> {
                // A later openClose has replaced the state, so this deferred run is dropped.
                if (state != posted) {
                    return;
                }
                if (open) {
                    // The end height was captured as 0 before measuring; it is reread now that
                    // onMeasure has filled it in.
                    heights[1] = height;
                }
                applyOpenClose(animate, heights);
            });
        } else {
            state.start(animate, heights[0], heights[1]);
        }
    }

    /**
     * The index is one returned by addButton, and the cast expects every child to be an
     * EditorModeSwitchButtonView.
     */
    public void setButtonIconAndTitle(int button, @DrawableRes int icon, @StringRes int title) {
        ((EditorModeSwitchButtonView) getChildAt(button)).setIconAndText(icon, getContext().getString(title));
    }

    public void setButtonListener(int button, final OnClickListener listener) {
        getChildAt(button).setOnClickListener(listener);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Reapplying the stored visibility restores what callers asked for once loading is
        // cleared.
        setVisibility(this.visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        super.setVisibility(loading ? INVISIBLE : visibility);
    }

    /**
     * One open or close transition; the finished flag stops it from touching the layout after it
     * completes or is replaced.
     */
    private static class OpenCloseAnimationState {
        private final EditorModeSwitchView layout;
        private final boolean open;
        private final Subscriber subscriber;

        private boolean finished = false;
        private Animator animator = null;

        private OpenCloseAnimationState(EditorModeSwitchView layout, Subscriber subscriber, boolean open) {
            this.layout = layout;
            this.subscriber = subscriber;
            this.open = open;
        }

        private void finish(boolean canceled) {
            // Finish runs at most once, so the subscriber is completed only once.
            if (finished) {
                return;
            }
            // Set before the cancel below, because cancelling calls back into finish through
            // onAnimationCancel, which then returns at once.
            finished = true;
            if (subscriber != null) {
                subscriber.onCompleted();
            }
            if (animator != null) {
                final Animator animator = this.animator;
                this.animator = null;
                animator.cancel();
            }

            // A closing transition leaves the stack invisible once it ends or is cancelled.
            if (!open) {
                layout.setVisibility(INVISIBLE);
            }
        }

        private void start(boolean animate, int heightStart, int heightEnd) {
            if (finished) {
                return;
            }

            // Compared before overwriting, so it reflects whether this transition changes the open
            // state.
            final boolean openChanged = layout.open != open;

            layout.open = open;

            if (!animate && openChanged) {
                startAnimation(heightStart, heightEnd);
            } else {
                // The end height is applied directly and the transition finishes without a timed
                // tween.
                setHeight(heightEnd);
                finish(false);
            }
        }

        private void startAnimation(int heightStart, int heightEnd) {
            layout.setVisibility(VISIBLE);
            setHeight(heightStart);
            // The "height" property resolves to setHeight on this state object and runs for 200
            // ms.
            animator = ObjectAnimator.ofInt(this, "height", new int[]{heightStart, heightEnd}).setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel is handled like an end; the finished flag makes the repeat call
                    // harmless.
                    onAnimationEnd(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        /**
         * Called by the ObjectAnimator through the "height" property name, so the name and public
         * access matter.
         */
        @SuppressWarnings("unused")
        public void setHeight(int height) {
            // Late frames from a finished or replaced transition are ignored.
            if (finished) {
                return;
            }

            final ViewGroup.LayoutParams layout = this.layout.getLayoutParams();
            layout.height = height;
            this.layout.setLayoutParams(layout);
        }
    }
}
