package com.obrera.library.widget.editor.editor3d;

import androidx.annotation.NonNull;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.obrera.library.model.item.Item;

/**
 * A diffuse texture with the app's texture scale and rotation (degrees). The scale is the size of
 * one texture tile, so the UVs are divided by it; Scene3DBatch's shader applies the rotation.
 */
public class TextureAttributeExtended extends TextureAttribute {
    public final float scale;
    public final float rotate;

    public TextureAttributeExtended(TextureAttribute attribute) {
        super(attribute);
        this.scale = 1f;
        this.rotate = 0f;
    }

    /**
     * Scale and rotation come from the texture description; without one the texture is drawn
     * once per unit, unrotated.
     */
    public TextureAttributeExtended(Texture texture, Item item, com.obrera.library.model.Texture description) {
        this(texture, description == null ? 1f : description.scale, description == null || description.rotate == null ? 0f : description.rotate);
        if (description != null) setScale(description.getScaleMultipliedByDefault());
    }

    public TextureAttributeExtended(Texture texture, float scale, float rotate) {
        super(Diffuse, texture);
        this.scale = scale;
        this.rotate = rotate;
        setScale(scale);
    }

    public TextureAttributeExtended(@NonNull TextureAttributeExtended attribute, float scale, float rotate) {
        super(attribute);
        this.scale = scale;
        this.rotate = rotate;
        setScale(scale);
    }

    private void setScale(float tile) {
        scaleU = scaleV = tile == 0 ? 1f : 1f / tile;
    }

    @Override
    public Attribute copy() {
        final TextureAttributeExtended copy = new TextureAttributeExtended(this, scale, rotate);
        copy.scaleU = scaleU;
        copy.scaleV = scaleV;
        return copy;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * super.hashCode() + Float.floatToIntBits(scale)) + Float.floatToIntBits(rotate);
    }
}
