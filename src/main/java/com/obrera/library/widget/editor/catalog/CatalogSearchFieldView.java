/*
 * Search input with a clear button that treats every text change as a query. Each change toggles
 * the clear button and passes the full text to the current listener. Attaching a listener focuses
 * the input and shows the keyboard; detaching it clears the text and hides the keyboard. setQuery
 * and the clear button go through the same text-change path as typing.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.obrera.library.R;
import com.obrera.library.services.Keyboard;
import com.obrera.library.widget.EditTextWithValidator;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

public class CatalogSearchFieldView extends FrameLayout {
    private final EditTextWithValidator viewSearch;
    private final ImageView buttonClear;
    private CatalogSearch.OnSearchListener listener = null;

    public CatalogSearchFieldView(@NonNull Context context, HelperEditorDragItem helperDragItem) {
        super(context);
        inflate(getContext(), R.layout.view_catalog_search_field, this);
        buttonClear = findViewById(R.id.button_clear);

        final Drawable drawable = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_close, null);
        drawable.setBounds(new Rect(buttonClear.getPaddingLeft(), buttonClear.getPaddingTop(), buttonClear.getPaddingRight(), buttonClear.getPaddingBottom()));
        buttonClear.setImageDrawable(drawable);

        viewSearch = findViewById(R.id.input_search);
        // These IME flags keep the keyboard from taking over the whole screen with its extracted
        // text editor in landscape.
        viewSearch.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        viewSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while there is text.
                buttonClear.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                if (listener != null) {
                    // The full current text is sent on every keystroke, not just the changed
                    // characters.
                    listener.onSearch(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonClear.setOnClickListener(this::onClearClicked);
        helperDragItem.addEditTextToDisable(viewSearch);
    }

    private void onClearClicked(View view) {
        // Clearing fires onTextChanged, so the listener receives an empty query and the clear
        // button hides.
        viewSearch.setText("");
    }

    void setOnSearchListener(CatalogSearch.OnSearchListener listener) {
        // The listener is replaced before the text is cleared, so detaching does not send a final
        // empty query.
        this.listener = listener;
        if (listener != null) {
            viewSearch.requestFocus();
            Keyboard.setVisible(viewSearch, true);
        } else {
            viewSearch.setText("");
            Keyboard.setVisible(viewSearch, false);
        }
    }

    void setQuery(String query) {
        // Setting the text fires the watcher, which starts a search for this query when a listener
        // is attached.
        viewSearch.setText(query);
    }
}
