/*
 * Describes a material with final fields: a name, an optional color, an optional texture tint, a
 * texture and a slot position. From these the constructor derives whether only the color is drawn
 * and which color that is. Every other constructor funnels into the six-argument one, so the
 * derived fields are fixed once. setToMaterial applies the description to a libGDX Material, and
 * static helpers clone single materials or arrays, look up a material by slot position and turn
 * packed ARGB ints into libGDX colors.
 */
package com.obrera.library.model.item;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.obrera.library.model.Texture;
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended;

import org.apache.commons.lang3.ObjectUtils;

public class ItemMaterial {
	public final String name;
	public final Integer color;
	public final Integer colorTexture;
	public final Texture texture;
	public final int position;
	public final boolean isOnlyColor;
	public final Integer colorDraw;
	/**
	 * When true, applying a plain diffuse color also removes any diffuse texture from the target
	 * material.
	 */
	private final boolean removeTextureIfSet;

	public ItemMaterial(ItemMaterial material) {
		this(material, material.name);
	}

	public ItemMaterial(ItemMaterial material, String name) {
		this(material, name, material.color);
	}

	public ItemMaterial(ItemMaterial material, String name, Integer color) {
		this(name, color, material.colorTexture, material.texture, material.position, material.removeTextureIfSet);
	}

	/**
	 * Color 0x00000000, colorTexture -1 and no texture make isOnlyColor true and colorDraw 0,
	 * which setToMaterial turns into a zero blending attribute.
	 */
	public ItemMaterial(String name) {
		this(name, 0x00000000, -1, null, 0);
	}

	public ItemMaterial(String name, int color) {
		this(name, color, (String)null);
	}

	public ItemMaterial(String name, int color, String texture) {
		this(name, color, -1, texture == null ? null : new Texture(texture), 0);
	}

	public ItemMaterial(String name, Texture texture) {
		this(name, 0x00000000, -1, texture, 0);
	}

	public ItemMaterial(String name, String texture) {
		this(name, texture == null ? null : new Texture(texture));
	}

	public ItemMaterial(String name, Integer color, Integer colorTexture, Texture texture, int position) {
		this(name, color, colorTexture, texture, position, false);
	}

	public ItemMaterial(String name, Integer color, Integer colorTexture, Texture texture, int position, boolean removeTextureIfSet) {
		this.name = name;
		this.color = color;
		this.colorTexture = colorTexture;
		this.texture = texture;
		this.position = position;
		// Counts as color-only when there is no texture, and also when the name starts with
		// "color" or "chrome" even if a texture is set.
		this.isOnlyColor = texture == null || (name != null && (name.startsWith("color") || name.startsWith("chrome")));
		// When not color-only, texture is non-null, and the draw color is colorTexture, falling
		// back to texture.color when colorTexture is null or -1.
		this.colorDraw = isOnlyColor ? color : (Integer) (colorTexture == null || colorTexture == -1 ? texture.color : colorTexture);

		this.removeTextureIfSet = removeTextureIfSet;
	}

	public static ItemMaterial clone(ItemMaterial original) {
		return original == null ? null : new ItemMaterial(original);
	}

	/**
	 * Divides each 0–255 channel of the packed int by 255, e.g. a red channel of 255 gives 1.0 and
	 * one of 51 gives 0.2.
	 */
	public static Color createColor3D(int color) {
		return new Color(
			android.graphics.Color.red(color) / 255f,
			android.graphics.Color.green(color) / 255f,
			android.graphics.Color.blue(color) / 255f,
			android.graphics.Color.alpha(color) / 255f);
	}

	/**
	 * Returns the first non-null entry whose position matches, or null when none does.
	 */
	public static ItemMaterial get(ItemMaterial[] materials, int position) {
		for (ItemMaterial material : materials) {
			if (material != null && material.position == position) {
				return material;
			}
		}
		return null;
	}

	public Material createMaterial(Item item, String id, TextureProvider textureProvider) {
		final Material material = new Material(id);
		setToMaterial(item, material, textureProvider);
		return material;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof ItemMaterial)) {
			return false;
		} else {
			final ItemMaterial material = (ItemMaterial)object;
			// Equality compares only color, colorTexture and texture; name and position are
			// ignored.
			return ObjectUtils.equals(color, material.color) && ObjectUtils.equals(colorTexture, material.colorTexture) && ObjectUtils.equals(texture, material.texture);
		}
	}

	/**
	 * Null maps to -1, which as a packed ARGB int is opaque white.
	 */
	public int getColorInt() {
		return color == null ? -1 : color;
	}

	public int getColorMain() {
		return isOnlyColor ? getColorInt(): getColorTextureInt();
	}

	public int getColorTextureInt() {
		return colorTexture == null ? -1 : colorTexture;
	}

	public boolean getIsEmpty() {
		return (texture == null && color == null);
	}

	/**
	 * Does nothing for a null material or an empty description. With a texture, the diffuse color
	 * is replaced by the loaded texture, or the diffuse texture is removed if loading returned
	 * null, then tinted by colorTexture when set. Without a texture, colorDraw 0 becomes a zero
	 * blending attribute and any other value becomes a diffuse color.
	 */
	public void setToMaterial(Item item, Material material, TextureProvider textureProvider) {
		if (material != null && !getIsEmpty()) {
			material.remove(ColorAttribute.Diffuse);
			if (texture != null) {
				final com.badlogic.gdx.graphics.Texture texture = textureProvider.load(this.texture.name);
				if (texture != null) {
					material.set(new TextureAttributeExtended(texture, item, this.texture));
				} else {
					material.remove(TextureAttribute.Diffuse);
				}
				if (colorTexture != null) material.set(ColorAttribute.createDiffuse(createColor3D(colorTexture)));
			} else if (colorDraw != null) {
				if (colorDraw == 0x00000000) {
					material.set(new BlendingAttribute(0));
				} else {
					material.set(ColorAttribute.createDiffuse(createColor3D(colorDraw)));
					if (removeTextureIfSet) material.remove(TextureAttribute.Diffuse);
				}
			}
		}
	}

	/**
	 * Copies each element through the single-material clone, keeping null entries null; a null
	 * array returns null.
	 */
	public static ItemMaterial[] clone(ItemMaterial[] original) {
		if (original == null) return null;
		final ItemMaterial[] materials = new ItemMaterial[original.length];
		for (int i = 0; i < original.length; i++)
			materials[i] = clone(original[i]);
		return materials;
	}

}
