/*
 * Emits at most one Cycles shader element per id in a scene. convert asks the shared State whether
 * the id is new. Only then does it open a shader tag named by the id and let the CyclesMaterial
 * chosen by create write its nodes inside. A later call with a known id writes nothing, whatever
 * material it carries. ItemConverterDataMaterial bundles what one call needs.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterial;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialCyWater;
import com.obrera.library.model.converter.xml.cycles.materials.CyclesMaterialDiffuse;
import com.obrera.library.services.XmlBuilder;

/**
 * Writes the shader of one item material under the given id, once per id and scene. The water
 * textures ("cy_water", "cy_water_transparent") get the water material; others a diffuse surface
 * with the material's texture image or colour.
 */
public class ToCyclesItemMaterial implements Converter<ToCyclesItemMaterial.ItemConverterDataMaterial, Void> {

	private static final String TEXTURE_WATER = "cy_water";
	private static final String TEXTURE_WATER_TRANSPARENT = "cy_water_transparent";

	private static CyclesMaterial create(ToCyclesProject.State state, ItemMaterial material) {
		// A null or empty material is written as plain white diffuse with no image.
		if (material == null || material.getIsEmpty()) {
			return new CyclesMaterialDiffuse(Color.WHITE, null);
		}

		// The texture is used only when it exists and the material is not set to colour only.
		// Otherwise the colorDraw branch below applies.
		if (material.texture != null && !material.isOnlyColor) {
			final String name = material.texture.name;
			// A missing tint or -1 (all bits set, 0xFFFFFFFF) gives white, so the image is drawn
			// untinted.
			final Color tint = material.colorTexture == null || material.colorTexture == -1 ? Color.WHITE : ItemMaterial.createColor3D(material.colorTexture);

			if (TEXTURE_WATER.equals(name) || TEXTURE_WATER_TRANSPARENT.equals(name)) {
				// Water takes the tint only when one is set. The transparent variant is chosen by
				// the texture name alone.
				return new CyclesMaterialCyWater(material.colorTexture == null || material.colorTexture == -1 ? null : tint, TEXTURE_WATER_TRANSPARENT.equals(name));
			}

			return new CyclesMaterialDiffuse(tint, state.getTextureFile(material.texture));
		}

		// Without a usable texture, the colour to draw is used, or white when it is unset.
		return new CyclesMaterialDiffuse(material.colorDraw == null ? Color.WHITE : ItemMaterial.createColor3D(material.colorDraw), null);
	}

	@Override
	public Void convert(ItemConverterDataMaterial data) throws Exception {
		// addShader returns false for an id already written in this scene, so repeated materials
		// reuse the first shader.
		if (!data.state.addShader(data.shaderId)) {
			return null;
		}

		data.builder.begin("shader").set("name", data.shaderId);
		create(data.state, data.material).create(data.builder);
		data.builder.end("shader");

		return null;
	}

	public static class ItemConverterDataMaterial {
		public final XmlBuilder builder;
		public final ToCyclesProject.State state;
		public final ItemMaterial material;
		public final int textureRotation;
		public final String shaderId;
		public final Item item;

		public ItemConverterDataMaterial(XmlBuilder builder, ToCyclesProject.State state, ItemMaterial material, int textureRotation, String shaderId, Item item) {
			this.builder = builder;
			this.state = state;
			this.material = material;
			this.textureRotation = textureRotation;
			this.shaderId = shaderId;
			this.item = item;
		}
	}
}
