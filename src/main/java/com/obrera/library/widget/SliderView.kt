/*
 * Combines a labelled seek bar with a numeric text field so that both edit one integer value, set
 * up from the LabeledSlider styled attributes. The text field holds the value. User drags write
 * the value as text, and the text watcher parses that text, reports it to the listener and moves
 * the seek bar. The seek bar uses zero-based progress, so every value passes between the two views
 * through offset. Text that cannot be parsed is replaced by defaultValue.
 */
package com.obrera.library.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout

import com.obrera.library.R

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Starting value, and the fallback that is reported and shown whenever the typed text does not
     * parse as an integer.
     */
    var defaultValue: Int = 0
    // Shift that maps the minimum value onto the seek bar's zero-based progress
    private var offset: Int = 0
    /**
     * Receives each parsed value from the text field; it does nothing until
     * setOnSliderChangeListener replaces it.
     */
    private var listener: (Int) -> Unit = {}

    init {
        View.inflate(context, R.layout.view_slider, this)
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.LabeledSlider, 0, 0)
        findViewById<TextView>(R.id.sliderLabel).text = resources.getString(styledAttributes.getResourceId(R.styleable.LabeledSlider_text, 0))
        findViewById<TextView>(R.id.sliderUnits).text = styledAttributes.getString(R.styleable.LabeledSlider_units)
        val minValue = styledAttributes.getInt(R.styleable.LabeledSlider_minValue, 0)
        val maxValue = styledAttributes.getInt(R.styleable.LabeledSlider_maxValue, 0)
        defaultValue = styledAttributes.getInt(R.styleable.LabeledSlider_defaultValue, 0)
        listener(defaultValue)
        // Example: minValue 10 and maxValue 50 give offset -10 and a seek bar max of 40, so a
        // default of 20 maps to progress 10, and progress 10 maps back to 20.
        offset = -minValue
        // The text watcher is attached only further down, so this first text neither reaches the
        // listener nor moves the seek bar.
        setText(defaultValue)
        findViewById<AppCompatSeekBar>(R.id.slider).max = maxValue - minValue
        findViewById<AppCompatSeekBar>(R.id.slider).progress = defaultValue + offset
        styledAttributes.recycle()
        findViewById<AppCompatSeekBar>(R.id.slider).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags are mirrored, because the text watcher sets progress in code;
                // reacting to those changes as well would feed the value back into the text.
                if (fromUser) setText(progress - offset)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<EditText>(R.id.sliderValue).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                try {
                    val value = Integer.parseInt(s.toString())
                    listener(value)
                    // A value outside minValue..maxValue still reaches the listener unchanged,
                    // while the seek bar clamps the progress to its own range.
                    findViewById<AppCompatSeekBar>(R.id.slider).progress = value + offset
                } catch (e: NumberFormatException) {
                    listener(defaultValue)
                    findViewById<AppCompatSeekBar>(R.id.slider).progress = defaultValue + offset
                    updateText(findViewById(R.id.sliderValue), defaultValue.toString())
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        })
        findViewById<EditText>(R.id.sliderValue).setSelectAllOnFocus(true)
        findViewById<EditText>(R.id.sliderValue).imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<AppCompatSeekBar>(R.id.slider).isEnabled = enabled
        findViewById<EditText>(R.id.sliderValue).isEnabled = enabled
    }

    fun setOnSliderChangeListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setText(text: Int) {
        findViewById<EditText>(R.id.sliderValue).setText(text.toString())
    }

    /**
     * Rewrites the text while focus is briefly dropped; because select-all-on-focus is set,
     * regaining focus leaves the whole new value selected.
     */
    fun updateText(editText: EditText, text: String?) {
        val hasFocus = editText.hasFocus()
        if (hasFocus) editText.clearFocus()
        editText.setText(text)
        if (hasFocus) editText.requestFocus()
    }
}
