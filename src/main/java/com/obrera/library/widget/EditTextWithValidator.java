/*
 * An EditText that runs an attached validator after every text change and shows or hides the soft
 * keyboard as focus comes and goes. It can also refuse drag events and marks an error by colouring
 * its text red. All three constructors install the same text watcher and focus listener, so a
 * validator set at any later time takes effect on the next edit.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.ColorInt;

import com.obrera.library.services.Keyboard;

public class EditTextWithValidator extends EditText {

    /**
     * Optional; while null, text changes trigger no validation.
     */
    private Validated validated = null;
    private boolean dragEnabled = true;

    public EditTextWithValidator(Context context) {
        super(context);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The boolean from validate() is ignored here, so the validator itself must apply
                // any visible effect, for example by calling setError.
                if (validated != null) {
                    validated.validate();
                }
            }
        });

        setOnFocusChangeListener((view, hasFocus) -> onFocusChange(view, hasFocus));
    }

    public EditTextWithValidator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validated != null) {
                    validated.validate();
                }
            }
        });

        setOnFocusChangeListener((view, hasFocus) -> onFocusChange(view, hasFocus));
    }

    public EditTextWithValidator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validated != null) {
                    validated.validate();
                }
            }
        });

        setOnFocusChangeListener((view, hasFocus) -> onFocusChange(view, hasFocus));
    }

    private void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            Keyboard.setVisible(this, true);
        } else if (!(view.findFocus() instanceof EditText)) { // focus not moved to another input, hiding keyboard
            Keyboard.setVisible(this, false);
        }
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // When dragging is disabled, the short-circuit skips super entirely and returns false,
        // which declines the drag and any drop.
        return dragEnabled && super.onDragEvent(event);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Uses black as the non-error colour, so a field whose normal text colour is different needs
     * the two-argument form.
     */
    public void setError(boolean value) {
        setError(value, Color.BLACK);
    }

    public EditTextWithValidator setValidated(Validated validated) {
        this.validated = validated;
        return this;
    }

    /**
     * Only the text colour changes: red when value is true, otherwise normalTextColor. The
     * framework error popup is not used.
     */
    public void setError(boolean value, @ColorInt int normalTextColor) {
        setTextColor(value ? Color.RED : normalTextColor);
    }

    public interface Validated {
        boolean validate();
    }
}
