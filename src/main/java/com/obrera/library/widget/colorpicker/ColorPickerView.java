/*
 * Keeps one colour in sync with three seek bars, a preview swatch and a text code. The constructor
 * injects the formatter, inflates the layout and wires one listener to all three bars. A user drag
 * rebuilds the colour from the bars and emits it through the subject, while setColor moves the
 * bars to match a colour without emitting.
 */
package com.obrera.library.widget.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.application.Application;
import com.obrera.library.services.utility.Formatter;

import javax.inject.Inject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Picks a colour by hue, saturation and brightness; shows it and its code, and emits each change.
 */
public class ColorPickerView extends LinearLayout {

    @Inject
    protected Formatter formatter;

    /**
     * Subscribers get only changes made after they subscribe; nothing is replayed.
     */
    private final PublishSubject<Integer> subject = PublishSubject.create();
    private final SeekBar hue;
    private final SeekBar saturation;
    private final SeekBar brightness;
    private final View preview;
    private final TextView code;
    private int color = Color.WHITE;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must come before the setColor call at the end, whose show call uses formatter.
        Application.getComponent().inject(this);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_color_picker, this);
        hue = findViewById(R.id.color_picker_hue);
        saturation = findViewById(R.id.color_picker_saturation);
        brightness = findViewById(R.id.color_picker_brightness);
        preview = findViewById(R.id.color_picker_preview);
        code = findViewById(R.id.color_picker_code);
        // Hue is in whole degrees from 0 to 360; saturation and brightness are in percent.
        hue.setMax(360);
        saturation.setMax(100);
        brightness.setMax(100);
        final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The setProgress calls from setColor arrive with fromUser false, so they neither
                // overwrite color nor emit.
                if (fromUser) {
                    // All three bars are read, whichever one moved. The result is always opaque
                    // and limited to the bars' integer steps.
                    color = Color.HSVToColor(new float[]{hue.getProgress(), saturation.getProgress() / 100f, brightness.getProgress() / 100f});
                    show();
                    subject.onNext(color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        hue.setOnSeekBarChangeListener(listener);
        saturation.setOnSeekBarChangeListener(listener);
        brightness.setOnSeekBarChangeListener(listener);
        setColor(color);
    }

    private void show() {
        preview.setBackgroundColor(color);
        code.setText(formatter.color(color));
    }

    public Observable<Integer> changed() {
        return subject;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: Color.RED gives hue 0, saturation 1 and value 1, so the bars go to 0, 100 and
        // 100. color keeps the exact value passed, alpha included, until the user moves a bar.
        hue.setProgress(Math.round(hsv[0]));
        saturation.setProgress(Math.round(hsv[1] * 100));
        brightness.setProgress(Math.round(hsv[2] * 100));
        show();
    }
}
