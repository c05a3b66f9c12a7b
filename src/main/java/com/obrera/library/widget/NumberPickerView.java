/*
 * Keeps one bounded integer in step between a text field and a seek bar whose progress is the
 * value minus min. Edits from either widget go through change, which clamps, updates the other
 * widget under the updating flag so the text watcher ignores the echo, and emits only when the
 * value differs. setValue and setRange set the value without emitting. The default range is 0 to
 * 100 until setRange is called.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputLayout;
import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A whole number within a range: typed in a field (with hint and helper text) or set with a seek
 * bar. Values outside the range are brought into it; each change is emitted by changed().
 */
public class NumberPickerView extends LinearLayout {

    @Inject
    protected Formatter formatter;

    /**
     * A subscriber gets only values emitted after it subscribes; earlier changes are not replayed.
     */
    private final PublishSubject<Integer> subject = PublishSubject.create();
    private final TextInputLayout layout;
    private final EditText input;
    private final SeekBar seekBar;
    private int min = 0;
    private int max = 100;
    private int value = 0;
    /**
     * True while this class writes to the field or the seek bar, so the text watcher skips those
     * writes instead of taking them as typing.
     */
    private boolean updating = false;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Application.getComponent().inject(this);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_number_picker, this);
        layout = findViewById(R.id.number_picker_layout);
        input = findViewById(R.id.number_picker_input);
        seekBar = findViewById(R.id.number_picker_seek_bar);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (updating) return;
                try {
                    // Typed text is clamped but not rewritten: typing 150 with max 100 stores 100
                    // while the field still shows 150 until focus leaves. Empty or non-numeric
                    // text, or a number too large for an int, is ignored and leaves the value as
                    // it was.
                    change(Integer.parseInt(s.toString().trim()), false);
                } catch (NumberFormatException ignored) {
                }
            }
        });
        // Digits being typed stay as they are; the field shows the value in range once it is left.
        input.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) setValue(value);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress counts from min: with min 10 and progress 5 the value is 15. Only moves
                // by the user count; setProgress calls from this class arrive with fromUser false.
                if (fromUser) change(min + progress, true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    private void change(int value, boolean updateInput) {
        // With range 10..20, 25 becomes 20 and 3 becomes 10.
        final int bounded = Math.max(min, Math.min(max, value));
        // Compared on the clamped value, so typing 150 and then 200 with max 100 emits only once.
        final boolean changed = bounded != this.value;
        this.value = bounded;
        updating = true;
        if (updateInput) {
            input.setText(String.valueOf(bounded));
            // Puts the cursor after the new text so further typing appends.
            input.setSelection(input.getText().length());
        }
        seekBar.setProgress(bounded - min);
        updating = false;
        // Emitted after updating is cleared, so subscribers find both widgets already showing the
        // new value.
        if (changed) subject.onNext(bounded);
    }

    public Observable<Integer> changed() {
        return subject;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        final int bounded = Math.max(min, Math.min(max, value));
        this.value = bounded;
        updating = true;
        // Unlike change, this always rewrites the field, which is what reformats it when focus
        // leaves.
        input.setText(String.valueOf(bounded));
        seekBar.setProgress(bounded - min);
        updating = false;
    }

    public void setRange(int min, int max) {
        this.min = min;
        // A max below min is raised to min, so the seek bar max is never negative: setRange(5, 2)
        // gives the range 5..5 and a seek bar max of 0.
        this.max = Math.max(min, max);
        seekBar.setMax(this.max - this.min);
        layout.setHelperText(getContext().getString(R.string.number_picker_range, formatter.number(this.min), formatter.number(this.max)));
        // Reapplies the current value so it is clamped into the new range; a value moved this way
        // is not emitted.
        setValue(value);
    }

    public void setHint(CharSequence hint) {
        layout.setHint(hint);
    }

    public void setHintAndHelper(@StringRes int hint, @StringRes int helper) {
        layout.setHint(getContext().getString(hint));
        layout.setHelperText(getContext().getString(helper));
    }

    public void setSeekBarEnabled(boolean enabled) {
        // GONE frees the bar's space in the layout; its progress still follows the value while
        // hidden.
        seekBar.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        input.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }
}
