package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * A plain material: a colour, or an image texture tinted by the colour, on a diffuse surface. A
 * fully transparent colour gives a transparent surface.
 */
public class CyclesMaterialDiffuse extends CyclesMaterial {
	private final Color color;
	private final String texture;

	public CyclesMaterialDiffuse(Color color, String texture) {
		this.color = color == null ? Color.WHITE : color;
		this.texture = texture;
	}

	@Override
	public void create(XmlBuilder m) {
		if (texture == null && color.a == 0) {
			nodeTransparentBsdf(m, "Transparent");
			connection(m, "Transparent", "BSDF", "output", "surface");
			return;
		}

		nodeDiffuseBsdf(m, "Diffuse", 0f);

		if (texture == null) {
			nodeColor(m, "RGB", color);
			connection(m, "RGB", "color", "Diffuse", "color");
		} else {
			nodeTextureCoordinate(m, "TextureCoordinate");
			nodeImageTexture(m, "Image", texture);
			nodeMix(m, "Tint", MixType.multiply, 1f, Color.WHITE, color);

			connection(m, "TextureCoordinate", "UV", "Image", "vector");
			connection(m, "Image", "color", "Tint", "color1");
			connection(m, "Tint", "color", "Diffuse", "color");
		}

		connection(m, "Diffuse", "BSDF", "output", "surface");
	}
}
