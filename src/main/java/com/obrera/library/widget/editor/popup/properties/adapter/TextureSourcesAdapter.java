/*
 * Binds grid cells whose items are texture sources, turning each source into a material for a
 * MaterialView. The generic binding hook casts the item and forwards it to a second overload,
 * which subclasses can override to change how a source is shown. Every item must therefore be a
 * TextureSource.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import androidx.annotation.Nullable;

import com.obrera.library.model.Texture;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemProject;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.model.manager.TextureManager;
import com.obrera.library.services.bitmaploader.target.BitmapTargetManager;
import com.obrera.library.services.utility.Formatter;
import com.obrera.library.widget.editor.popup.properties.view.MaterialView;

/**
 * A grid of texture sources. Each cell shows the source (a texture picture, or a colour) through
 * onBindMaterialView(…, TextureSource, …), which subclasses extend.
 */
public abstract class TextureSourcesAdapter<T> extends MaterialsBaseAdapter<T> {

    public TextureSourcesAdapter(final Formatter formatter, final BitmapTargetManager bitmapTargetManager) {
        super(formatter, bitmapTargetManager);
    }

    @Override
    protected void onBindMaterialView(final MaterialView materialView, final T item, final String title,
                                      @Nullable final ItemProject project, @Nullable final ItemRoom room) {
        // The type parameter does not restrict this cast, so an item that is not a TextureSource
        // makes it throw ClassCastException.
        onBindMaterialView(materialView, (TextureManager.TextureSource) item, title, project, room);
    }

    protected void onBindMaterialView(final MaterialView view, final TextureManager.TextureSource source, final String title,
                                      final ItemProject project, final ItemRoom room) {
        // A Texture becomes a textured material and a Color becomes a material of its colour
        // value. Anything else leaves the cell empty, including null, since instanceof is false
        // for null.
        if (source instanceof Texture) {
            view.setMaterial(new ItemMaterial(title, (Texture) source), title, project);
        } else if (source instanceof com.obrera.library.model.Color) {
            view.setMaterial(new ItemMaterial(title, ((com.obrera.library.model.Color) source).color), title, project);
        } else {
            view.setEmpty();
        }
    }
}
