/*
 * List of recent search queries in which tapping an entry sends its text to the listener. setList
 * swaps in a new adapter for each array it receives. Each row is a text item with an icon added
 * when the row is first created.
 */
package com.obrera.library.widget.editor.catalog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.widget.drawable.DrawableUtils;

public class CatalogSearchRecentsView extends LinearLayout {
    private CatalogSearch.OnSearchListener listener = null;
    private ListView viewList;

    public CatalogSearchRecentsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_catalog_search_recents, this);
        viewList = findViewById(R.id.list);
        viewList.setOnItemClickListener(this::onRecentItemClick);
    }

    private void onRecentItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (listener != null) {
            // The item is looked up by position, and only String items are forwarded.
            final Object item = adapterView.getItemAtPosition(i);
            if (item instanceof String) {
                listener.onSearch((String) item);
            }
        }
    }

    private static class Adapter extends ArrayAdapter<String> {
        private Adapter(Context context, String[] recents) {
            // The row layout is used as the text view that ArrayAdapter fills with each string.
            super(context, R.layout.view_list_item_search_recents, recents);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            // The icon is added only to newly created rows; recycled rows already carry it.
            if (convertView == null) {
                final Context context = getContext();
                final TextView textView = (TextView) view;
                final Drawable drawable = DrawableUtils.INSTANCE.vector(
                        context,
                        R.drawable.icon_forward,
                        R.drawable.icon_back,
                        ContextCompat.getColor(context, R.color.catalog_icon)
                );
                // The drawable goes in the third slot, the end position, so it follows the layout
                // direction.
                com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, drawable, null);
            }
            return view;
        }
    }

    public void setList(String[] recents) {
        // A new adapter for each call makes the list show exactly the given array.
        viewList.setAdapter(new Adapter(getContext(), recents));
    }

    void setOnSearchListener(CatalogSearch.OnSearchListener listener) {
        this.listener = listener;
    }
}
