/*
 * Writes a water shader graph: a wave texture driven by object coordinates passes through a color
 * mix into a bump node, and a final closure mix feeds the surface output. The transparent flag
 * chooses the pair of closures that get mixed: glass and transparent, switched by the light path's
 * shadow-ray flag, or diffuse and sharp glossy at a fixed factor.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

public class CyclesMaterialCyWater extends CyclesMaterial {
	private final Color color;
	private final boolean transparent;

	public CyclesMaterialCyWater(Color color, boolean transparent) {
		this.color = color;
		this.transparent = transparent;
	}

	@Override
	public void create(XmlBuilder m) {
		// A null color falls back to a fixed default color.
		nodeColor(m, "RGB", color == null ? new Color(0.321f, 0.738f, 0.787f, 1.000f) : color);
		nodeTextureCoordinate(m, "TextureCoordinate");

		nodeWaveTexture(m, "Wave", 5f, 20f, 20f, 1f);
		nodeMix(m, "Mix", MixType.mix, null, Color.WHITE, Color.BLACK);
		// The 0.8 factor only takes effect in the opaque branch; in the transparent branch the
		// light path's shadow-ray output drives fac instead.
		nodeMixClosure(m, "MixFinal", 0.8f);

		nodeBump(m, "Bump", 0.03f, 0.1f);

		connection(m, "TextureCoordinate", "Object", "Wave", "Vector");
		connection(m, "Wave", "Fac", "Mix", "Fac");
		connection(m, "Mix", "Color", "Bump", "Height");

		if (transparent) {
			nodeGlass(m, "Glass", 0f, 1.33f);
			nodeTransparentBsdf(m, "Transparent");

			nodeLightPath(m, "LightPath");

			connection(m, "RGB", "color", "Glass", "color");
			connection(m, "Bump", "normal", "Glass", "normal");

			connection(m, "LightPath", "is_shadow_ray", "MixFinal", "fac");
			connection(m, "Glass", "BSDF", "MixFinal", "closure1");
			connection(m, "Transparent", "BSDF", "MixFinal", "closure2");
		} else {
			nodeDiffuseBsdf(m, "Diffuse", 0.0f);
			nodeGlossyBsdf(m, "Glossy", 0f, Color.WHITE, GlossyDistribution.sharp);

			connection(m, "RGB", "color", "Diffuse", "color");
			// In the opaque branch the bump normal reaches only the glossy layer, so the diffuse
			// layer stays unbumped.
			connection(m, "Bump", "normal", "Glossy", "normal");

			connection(m, "Diffuse", "BSDF", "MixFinal", "closure1");
			connection(m, "Glossy", "BSDF", "MixFinal", "closure2");
		}

		connection(m, "MixFinal", "closure", "output", "surface");
	}
}
