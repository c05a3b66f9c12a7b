/*
 * Names a new model or renames an existing one. The model comes from an id argument, or from
 * getModel() when there is no id. A null model means create mode, with a folder-plus icon and the
 * getModelTitle() prefill; otherwise the rename icon shows and the model's title is prefilled.
 * Save is hidden while the input is empty, and Done or Save calls save and dismisses without
 * notifying the result listener. The keyboard opens after resume.
 */
package com.obrera.library.activity.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obrera.library.R;
import com.obrera.library.services.Key;
import com.obrera.library.services.Keyboard;
import com.obrera.library.services.textspan.SpanUtils;
import com.obrera.library.services.utility.BundleParser;

public abstract class TitleEdit<T, Result> extends Dialog<Result> {
    private EditText input = null;
    private View buttonSave = null;
    private T model = null;

    protected abstract T getModel(long id);
    protected abstract void save(T model, String title);
    protected abstract String getTitle(T model);
    protected abstract String getModelTitle(T model);

    /**
     * Without an id this default yields null, which puts the dialog in create mode.
     */
    protected T getModel() {
        return null;
    }

    /**
     * Consumes the Done action only when submit fails, so an invalid entry keeps the keyboard
     * open. Other actions and a successful submit fall through to the default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return (actionId == EditorInfo.IME_ACTION_DONE && !submit());
    }

    private void onSaveClick(View v) {
        submit();
    }

    private void showKeyboard() {
        Keyboard.setVisible(input, true);
    }

    /**
     * Only an empty string is invalid; a title of two spaces passes and shows Save.
     */
    private boolean validate() {
        final boolean valid = !input.getText().toString().isEmpty();
        buttonSave.setVisibility(valid ? View.VISIBLE : View.GONE);
        return valid;
    }

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
        final BundleParser parser = new BundleParser(getArguments());
        // Example: with an id of 42 in the arguments, getModel(42L) runs; without an id,
        // getModel() runs.
        model = parser.contains(Key.id) ? getModel(parser.get(Key.id, 0L)) : getModel();

        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_title_edit, container, false);

        // The raw title is inserted into HTML, so any markup characters it contains are parsed as
        // markup.
        setTitle(SpanUtils.fromHtml("<big>" + getTitle(model) + "</big>"), model == null ? R.drawable.icon_folder_plus : R.drawable.icon_rename, 0xFF616161);

        input = view.findViewById(R.id.input_title);
        input.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });

        // Must be assigned before setText below, because the text watcher calls validate, which
        // sets this view's visibility.
        buttonSave = container.findViewById(R.id.button_save);
        buttonSave.setOnClickListener(v -> onSaveClick(v));

        input.setText(model == null ? getModelTitle() : getModelTitle(model));
        // Selects the prefilled name so typing replaces it.
        input.selectAll();

        // Makes Save's visibility match the initial text whether or not the watcher fired.
        validate();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the keyboard request until the input's queue runs, after the view is
        // attached.
        input.post(this::showKeyboard);
    }

    /**
     * Returns false without saving when the input is empty. Otherwise it saves the text for the
     * model (null in create mode) and dismisses.
     */
    protected boolean submit() {
        if (!validate())
            return false;

        save(model, input.getText().toString());
        dismiss();

        return true;
    }

    /**
     * The prefill used in create mode; null leaves the input empty.
     */
    protected String getModelTitle() {
        return null;
    }
}
