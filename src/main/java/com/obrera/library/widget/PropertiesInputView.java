/*
 * A labelled number input whose child views are inflated asynchronously. Every setter writes into
 * a State object, and reset() copies that state onto the children once they exist. A setValue
 * before loading only records the value and notify flag, and onLoadedLabels replays them after the
 * first reset. changed() forwards the inner picker's values, filtered by a notify flag that
 * setValue lowers during a silent update.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Px;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.metricunit.MetricUnit;

import rx.Observable;
import rx.subjects.PublishSubject;

public class PropertiesInputView extends ConstraintLayout {

    /**
     * Keeps every setting whether made before or after inflation. Padding entries stay null until
     * set, and null keeps the label's current padding on that side.
     */
    private static class State {
        private boolean loaded = false;
        private boolean notify = true;
        private String label = null;
        private boolean seekBarEnabled = false;
        private final int[] range = {0, 1};
        private final Integer[] padding = new Integer[]{null, null, null, null};

        /**
         * Pending value and notify flag from a setValue made before inflation; both must be
         * non-null for the replay to happen.
         */
        private Integer loadedValue = null;
        private Boolean loadedNotify = null;

        private void setLabel(String label, String unitLabel) {
            // A null or empty unit leaves the label as is; "Height" with "cm" becomes "Height,
            // cm".
            this.label = unitLabel != null && !unitLabel.isEmpty() ? label + ", " + unitLabel : label;
        }
    }

    private NumberPickerView input = null;
    private android.widget.TextView inputLabel = null;
    /**
     * Subscribers may attach before loading and receive values once the inner input is connected.
     */
    private PublishSubject<Integer> inputChanged = PublishSubject.create();
    private final State state = new State();

    public PropertiesInputView(Context context) {
        this(context, null);
    }

    public PropertiesInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertiesInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new AsyncLayoutInflater(context).inflate(R.layout.view_properties_input, this, (view, resid, parent) ->
                onLabelsInflated(context, attrs, view, resid, parent)
        );
    }

    /**
     * The value is ignored; only the flag at the moment of emission decides whether it passes.
     */
    private Boolean isNotifyEnabled(Integer value) {
        return state.notify;
    }

    private void onLabelsInflated(Context context, AttributeSet attrs, View view, int resid, ViewGroup parent) {
        onLoadedLabels(context, attrs, view);
    }

    private void onLoadedLabels(Context context, AttributeSet attrs, View view) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PropertiesInputView);

        final ConstraintLayout containerLabels = (ConstraintLayout) view;
        // Moves each inflated child from the temporary root into this layout, always taking index
        // 0 because each removal shifts the rest down.
        while (containerLabels.getChildCount() > 0) {
            final View inflatedChild = containerLabels.getChildAt(0);
            containerLabels.removeView(inflatedChild);
            addView(inflatedChild);
        }
        input = findViewById(R.id.input);
        inputLabel = findViewById(R.id.input_label);

        inputLabel.setTextColor(array.getColor(R.styleable.PropertiesInputView_android_textColor, ContextCompat.getColor(context, R.color.item_properties_label)));
        inputLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.PropertiesInputView_android_textSize, getResources().getDimensionPixelSize(R.dimen.font_size_small)));

        // Both attributes are read before recycle, since a recycled TypedArray must not be used.
        array.recycle();

        input.changed().subscribe(inputChanged);
        // loaded has to be true before reset, which otherwise returns without touching the
        // children.
        state.loaded = true;

        reset();

        if (state.loadedValue != null && state.loadedNotify != null) {
            setValue(state.loadedValue, state.loadedNotify);
        }
    }

    private PropertiesInputView reset() {
        // Before inflation the settings are only stored, and the load handler applies them later.
        if (!state.loaded) {
            return this;
        }
        inputLabel.setText(state.label);
        input.setHint(state.label);
        input.setSeekBarEnabled(state.seekBarEnabled);
        input.setRange(state.range[0], state.range[1]);

        inputLabel.setPadding(
                state.padding[0] == null ? inputLabel.getPaddingLeft() : state.padding[0],
                state.padding[1] == null ? inputLabel.getPaddingTop() : state.padding[1],
                state.padding[2] == null ? inputLabel.getPaddingRight() : state.padding[2],
                state.padding[3] == null ? inputLabel.getPaddingBottom() : state.padding[3]
        );
        // Mirrors this layout's enabled state onto the picker, which is why setEnabled calls
        // reset.
        input.setEnabled(isEnabled());
        return this;
    }

    public Observable<Integer> changed() {
        return inputChanged.filter(value -> isNotifyEnabled(value));
    }

    public int getValue() {
        // Before loading, returns the pending value, or 0 when none was set.
        return state.loaded ? input.getValue() : state.loadedValue == null ? 0 : state.loadedValue;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        reset();
    }

    public PropertiesInputView setLabel(String label, MetricUnit unit) {
        return this.setLabel(label, unit == null ? null : unit.getTitleForSize());
    }

    public PropertiesInputView setLabel(String label, String labelUnit) {
        this.state.setLabel(label, labelUnit);
        return reset();
    }

    public PropertiesInputView setLabelPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        this.state.padding[0] = left;
        this.state.padding[1] = top;
        this.state.padding[2] = right;
        this.state.padding[3] = bottom;
        return reset();
    }

    public PropertiesInputView setRange(int from, int to) {
        this.state.range[0] = from;
        this.state.range[1] = to;
        return reset();
    }

    public PropertiesInputView setSeekBarEnabled(boolean enabled) {
        this.state.seekBarEnabled = enabled;
        return reset();
    }

    public PropertiesInputView setValue(int value, boolean notify) {
        if (state.loaded) {
            // The flag is lowered only around input.setValue and then restored to true. It
            // therefore silences only change events emitted synchronously from that call.
            this.state.notify = notify;
            input.setValue(value);
            this.state.notify = true;
        } else {
            this.state.loadedValue = value;
            this.state.loadedNotify = notify;
        }
        return this;
    }

    public PropertiesInputView setValue(float value, boolean notify) {
        // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
        return setValue((int) value, notify);
    }
}
