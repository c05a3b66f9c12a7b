/*
 * Wraps a ListPopupWindow around a DropdownAdapter and reports the user's pick through an rx
 * Observable. show anchors and opens the popup and returns the shared PublishSubject. A click on
 * any item other than the separator emits that item, completes the subject and dismisses the
 * popup. Because the subject is created once and completed after the first pick, one instance
 * delivers a single choice, and a subscriber must subscribe before the click to receive it.
 */
package com.obrera.library.widget.dropdown;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;

import rx.Observable;
import rx.subjects.PublishSubject;

public class DropdownPopupWindow {

    private final PublishSubject<DropdownItem> subject = PublishSubject.create();
    private final ListPopupWindow popupMenu;
    private final DropdownAdapter adapter;

    /**
     * Plain strings become items keyed by their index as text ("0", "1", ...) via toOptions, which
     * is what setSelected(int) relies on.
     */
    public DropdownPopupWindow(Activity activity, String[] options, int def, int textAlign) {
        this(activity, toOptions(options), def, textAlign);
    }
    public DropdownPopupWindow(Context context, DropdownItem[] options, int def, int textAlign) {
        popupMenu = new ListPopupWindow(context);
        popupMenu.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.popup_background));
        adapter = new DropdownAdapter(options, def, textAlign);
        popupMenu.setAdapter(adapter);
        popupMenu.setOnItemClickListener(this::onItemClicked);
        popupMenu.setContentWidth(context.getResources().getDimensionPixelSize(R.dimen.dropdown_popup_width));
    }

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        DropdownItem item = adapter.getItem(position);
        // A click on the separator emits nothing and leaves the popup open.
        if (item != DropdownItem.DROPDOWN_SEPARATOR){
            subject.onNext(item);
            subject.onCompleted();
            popupMenu.dismiss();
        }
    }

    public DropdownPopupWindow setSelected(int position){
        // Position 2 becomes key "2", which only matches items built by toOptions.
        return setSelected(String.valueOf(position));
    }
    public DropdownPopupWindow setSelected(String key) {
        adapter.setSelected(key);
        adapter.notifyDataSetChanged();
        return this;
    }

    public Observable<DropdownItem> show(Activity activity, @IdRes int anchor){
        // A null activity or a missing anchor id leads to a null view, which the next method turns
        // into an empty result.
        return show(activity == null ? null : activity.findViewById(anchor));
    }
    public Observable<DropdownItem> show(View anchor) {
        if (anchor == null){
            // Observable.empty completes at once without an item, and the popup is not shown.
            return Observable.empty();
        }
        popupMenu.setAnchorView(anchor);
        popupMenu.show();
        return subject;
    }
    private static DropdownItem[] toOptions(String[] options) {
        DropdownItem[] items = new DropdownItem[options.length];
        for (int i = 0; i < options.length; i++){
            items[i] = new DropdownItem(String.valueOf(i), options[i]);
        }
        return items;
    }
}
