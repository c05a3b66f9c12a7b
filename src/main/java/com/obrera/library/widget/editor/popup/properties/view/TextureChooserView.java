/*
 * Lets the user pick a texture in two steps inside one frame: a grid of texture groups, then a
 * grid of the open group's textures, with only one grid visible at a time. Both adapters are
 * handed to a TextureChooserViewModel, whose LiveData the constructor observes. The open group
 * decides which grid shows and is copied into the popup view model. The texture list, selection
 * and favourites feed the texture adapter, and a clicked texture goes to the listener. Button
 * events from the texture adapter go straight to the popup view model, and back() closes an open
 * group.
 */
package com.obrera.library.widget.editor.popup.properties.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrera.library.model.Texture;
import com.obrera.library.services.rx.RxSubscriberSafe;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel;
import com.obrera.library.widget.editor.popup.properties.adapter.TextureGroupsAdapter;
import com.obrera.library.widget.editor.popup.properties.adapter.TexturesAdapter;

/**
 * A material page of textures: first the texture groups, then the textures of the group tapped
 * (with favourites, the add button in the user's own group, and retry for failed pictures).
 */
public class TextureChooserView extends FrameLayout {

    public interface OnTextureChosenListener {
        void onTextureChosen(Texture texture);
    }

    /**
     * Both grids use four columns.
     */
    private static final int SPAN_COUNT = 4;

    private final RecyclerView listGroups;
    private final RecyclerView listTextures;
    private final TexturesAdapter adapterTextures;
    private final TextureChooserViewModel model;
    private final PropertiesPopupViewModel viewModel;

    public TextureChooserView(final Context context, final LifecycleOwner lifecycle, final PropertiesPopupViewModel viewModel,
                              final Formatter formatter, final boolean advanced, final OnTextureChosenListener listener) {
        super(context);
        this.viewModel = viewModel;

        final TextureGroupsAdapter adapterGroups = new TextureGroupsAdapter(context, formatter, viewModel.bitmapTargetManager);
        adapterTextures = new TexturesAdapter(context, formatter, viewModel.bitmapTargetManager);

        listGroups = new RecyclerView(context);
        listGroups.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        listGroups.setAdapter(adapterGroups);
        addView(listGroups, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listTextures = new RecyclerView(context);
        listTextures.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        listTextures.setAdapter(adapterTextures);
        listTextures.setVisibility(GONE);
        addView(listTextures, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Groups are loaded once here, with the advanced flag passed through, before the model is
        // built.
        adapterGroups.setGroups(viewModel.getTextureGroups(advanced));

        model = new TextureChooserViewModel(context, lifecycle, adapterGroups, adapterTextures, viewModel);

        model.getGroup().observe(lifecycle, group -> {
            // A null group means no group is open, so the groups show and the textures hide; any
            // other value swaps them.
            listGroups.setVisibility(group == null ? VISIBLE : GONE);
            listTextures.setVisibility(group == null ? GONE : VISIBLE);
            viewModel.insideTextureGroup.setValue(group);
        });
        // Textures are listed against the popup's current project and no room.
        model.getTextures().observe(lifecycle, list -> adapterTextures.setList(list, viewModel.itemProject, null));
        model.getTextureSelected().observe(lifecycle, adapterTextures::setSelected);
        model.getTextureClicked().observe(lifecycle, texture -> {
            // Null clicks are ignored, and so are all clicks when no listener was given.
            if (texture != null && listener != null) {
                listener.onTextureChosen(texture);
            }
        });
        viewModel.favoriteTextures().observe(lifecycle, adapterTextures::setListFavorite);

        // Adapter events go straight to the popup view model. The error info handler passes the
        // whole texture adapter, not the clicked view.
        adapterTextures.addButtonClicked().subscribe(new RxSubscriberSafe<Void>() {
            @Override
            public void onNext(final Void value) {
                viewModel.onAddTextureButtonClicked();
            }
        });
        adapterTextures.favoriteToggled().subscribe(new RxSubscriberSafe<Texture>() {
            @Override
            public void onNext(final Texture texture) {
                viewModel.toggleFavoriteTexture(texture);
            }
        });
        adapterTextures.errorInfoClicked().subscribe(new RxSubscriberSafe<View>() {
            @Override
            public void onNext(final View view) {
                viewModel.textureErrorButtonClicked(adapterTextures);
            }
        });
    }

    /**
     * Leaves an open group; false when none is open.
     */
    public boolean back() {
        // Returns true after asking the model to reset when a group is open, so the caller can
        // tell whether back was handled here.
        if (model.getGroup().getValue() != null) {
            model.reset();
            return true;
        }
        return false;
    }
}
