/*
 * Texture grid adapter that adds favourite marking, an error-info button and an add-button tile on
 * top of TextureSourcesAdapter. A list entry whose item equals the ADD_BUTTON sentinel is shown as
 * an add-button tile, and other entries fall back to the empty, plain or titled types. When a
 * texture tile is bound, the superclass binds it first. Its favourite icon is then chosen from
 * listFavorite, and its buttons are wired to emit on favoriteToggled and errorInfoClicked.
 * setListFavorite replaces the favourites and redraws every row.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class TexturesAdapter extends TextureSourcesAdapter<Texture> {
    /**
     * Sentinel entry placed in the texture list to request the add-button tile. It is recognised
     * through equals, not identity.
     */
    public final static Texture ADD_BUTTON = new Texture("add_button");

    private final Drawable iconFavoriteOn;
    private final Drawable iconFavoriteOff;

    private final PublishSubject<Texture> subjectFavorite = PublishSubject.create();
    private final PublishSubject<View> subjectErrorInfo = PublishSubject.create();

    /**
     * The adapter's own collection of favourites, replaced in full by setListFavorite and looked
     * up with contains on each bind.
     */
    private final List<Texture> listFavorite = new LinkedList<>();

    public TexturesAdapter(Context context, Formatter formatter, BitmapTargetManager bitmapTargetManager) {
        super(formatter, bitmapTargetManager);
        // The same vector icon is tinted in two colours and created once, so binding only has to
        // pick one of the two drawables.
        iconFavoriteOff = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_favorite, ContextCompat.getColor(context, R.color.catalog_icon_inactive));
        iconFavoriteOn = DrawableUtils.INSTANCE.vector(context, R.drawable.icon_favorite, ContextCompat.getColor(context, R.color.catalog_icon_active));
    }

    private void onFavoriteClicked(Texture texture, View v) {
        subjectFavorite.onNext(texture);
    }

    private void onErrorInfoButtonClicked(MaterialView view, View v) {
        subjectErrorInfo.onNext(view);
    }

    public Observable<View> errorInfoClicked() {
        return subjectErrorInfo;
    }

    public Observable<Texture> favoriteToggled() {
        return subjectFavorite;
    }

    @Override
    public int getItemViewType(int position) {
        // The sentinel check comes first because the add-button entry has a non-null item and
        // would otherwise be classed as a texture tile.
        if (list.get(position).getItem() != null && list.get(position).getItem().equals(ADD_BUTTON)) {
            return VIEW_TYPE_ADD_BUTTON;
        } else if (list.get(position).getTitle() == null && list.get(position).getItem() == null) {
            return VIEW_TYPE_EMPTY;
        } else if (list.get(position).getTitle() == null) {
            return VIEW_TYPE_TEXTURE;
        } else {
            return VIEW_TYPE_TEXTURE_WITH_TITLE;
        }
    }

    @Override
    protected boolean getItemEquals(Texture item1, Texture item2) {
        // A null first item never matches, even when the second item is also null.
        return item1 != null && item1.equals(item2);
    }


    @Override
    protected void onBindMaterialView(MaterialView view, TextureManager.TextureSource source, String title, ItemProject project, ItemRoom room) {
        super.onBindMaterialView(view, source, title, project, room);

        // The listeners below capture this texture and view, so a tap reports the item bound at
        // that time rather than looking up a position.
        Texture texture = (Texture) source;

        view.setFavouriteImageButton(listFavorite.contains(texture) ? iconFavoriteOn : iconFavoriteOff, v -> onFavoriteClicked(texture, v));
        view.setErrorInfoButtonListener(v -> onErrorInfoButtonClicked(view, v));
    }

    public void setListFavorite(List<Texture> list) {
        // Clearing and refilling copies the caller's entries, so later changes to the caller's
        // list are not seen until the next call. notifyDataSetChanged then rebinds every row so
        // that each favourite icon is refreshed.
        this.listFavorite.clear();
        this.listFavorite.addAll(list);

        notifyDataSetChanged();
    }
}
