/*
 * Edits render settings (sample count, denoising and night mode) and answers with a
 * RenderSettingsValue on OK or with null on Cancel. Initial values come from the custom data. Null
 * data yields 64 samples, denoising on and night mode off. RenderSettingsValue round-trips through
 * a Bundle under the keys samples, denoising and night.
 */
package com.obrera.library.activity.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrera.library.R;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.CheckboxView;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.NumberPickerView;

public class RenderSettings extends DialogV2<RenderSettings.RenderSettingsValue> implements EditTextWithValidator.Validated {
    private CheckboxView inputDenoising;
    private CheckboxView inputNight;
    private NumberPickerView inputSamples;

    /**
     * An immutable snapshot of the three settings, used both as the dialog's input and as its
     * result.
     */
    public static class RenderSettingsValue {
        public final int samples;
        public final boolean denoising;
        public final boolean night;

        public RenderSettingsValue(int samples, boolean denoising, boolean night) {
            this.samples = samples;
            this.denoising = denoising;
            this.night = night;
        }

        /**
         * Example: (128, true, false) turns into a bundle and reads back through the Bundle
         * constructor unchanged.
         */
        public Bundle toBundle() {
            return new BundleBuilder()
                    .set(Key.samples, samples)
                    .set(Key.denoising, denoising)
                    .set(Key.night, night)
                    .build();
        }

        public RenderSettingsValue(Bundle bundle) {
            this(new BundleParser(bundle));
        }

        /**
         * Missing keys read as 1 sample, no denoising and no night mode. Those defaults differ
         * from the ones set(null) applies on screen.
         */
        private RenderSettingsValue(BundleParser parser) {
            this(
                    parser.get(Key.samples, 1),
                    parser.get(Key.denoising, false),
                    parser.get(Key.night, false)
            );
        }
    }

    private void onCancelClick(View v) {
        // A null result signals cancel, so listeners must handle null.
        sendResultOnce(null);
    }

    /**
     * Reads the widgets at click time, so whatever the user last entered is returned.
     */
    private RenderSettingsValue createValue() {
        return new RenderSettingsValue(
                inputSamples.getValue(),
                inputDenoising.isChecked(),
                inputNight.isChecked()
        );
    }

    private void onSaveClick(View v) {
        sendResultOnce(createValue());
    }

    /**
     * Null means no stored settings, so the fixed on-screen defaults apply.
     */
    private void set(RenderSettingsValue value) {
        if (value != null) {
            inputSamples.setValue(value.samples);
            inputDenoising.setChecked(value.denoising);
            inputNight.setChecked(value.night);
        } else {
            inputSamples.setValue(64);
            inputDenoising.setChecked(true);
            inputNight.setChecked(false);
        }
    }

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_render_settings, container, false);

        // Cancel keeps its layout text, and Save is relabelled OK.
        setButton(ButtonId.Cancel, null, v -> onCancelClick(v));
        setButton(ButtonId.Save, android.R.string.ok, v -> onSaveClick(v));
        setTitle(R.string.advanced_settings, null, null);

        inputSamples = view.findViewById(R.id.samples);
        inputDenoising = view.findViewById(R.id.denoising);
        inputNight = view.findViewById(R.id.night);

        // The range is set before the stored value is applied, so a stored sample count is set
        // against the 1 to 4096 range.
        inputSamples.setRange(1, 4096);
        inputSamples.setHintAndHelper(R.string.samples, R.string.samples_description);
        inputDenoising.setText(R.string.use_denoising, R.string.use_denoising_description);
        inputNight.setText(R.string.night_mode, R.string.night_mode_description);

        set(getCustomData());

        return view;
    }

    @Override
    public boolean validate() {
        return false;
    }
}
