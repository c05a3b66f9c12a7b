/*
 * Subclasses emit a Cycles shader graph through XmlBuilder. Each node helper opens a tag, sets
 * "name" and its parameters, and closes it; connection writes the links between sockets. Colours
 * become three space-separated floats with alpha dropped, and enum parameters are written by their
 * constant names.
 */
package com.obrera.library.model.converter.xml.cycles.materials;

import com.badlogic.gdx.graphics.Color;
import com.obrera.library.services.XmlBuilder;

/**
 * A shader of the Cycles XML scene: create writes its nodes and connections inside the shader tag
 * that the caller opened. Each node is a tag named after its Cycles node type with a "name"; a
 * connection joins "node socket" to "node socket"; the shader's own node is "output".
 */
public abstract class CyclesMaterial {

	/**
	 * Blend modes for nodeMix; the constant's name is the written value, so renaming a constant
	 * changes the XML.
	 */
	public enum MixType {
		mix,
		add,
		multiply,
		screen,
		overlay
	}

	public enum GlossyDistribution {
		sharp,
		beckmann,
		ggx
	}

	public abstract void create(XmlBuilder m);

	/**
	 * Alpha is left out: Color(1, 0.5, 0, 0.3) gives "1.0 0.5 0.0" through float string
	 * concatenation.
	 */
	private static String color(Color color) {
		return color.r + " " + color.g + " " + color.b;
	}

	protected void nodeColor(XmlBuilder m, String name, Color color) {
		m.begin("color").set("name", name).set("value", color(color)).end("color");
	}

	protected void nodeTextureCoordinate(XmlBuilder m, String name) {
		m.begin("texture_coordinate").set("name", name).end("texture_coordinate");
	}

	protected void nodeImageTexture(XmlBuilder m, String name, String filename) {
		m.begin("image_texture").set("name", name).set("filename", filename).end("image_texture");
	}

	protected void nodeWaveTexture(XmlBuilder m, String name, float scale, float distortion, float detail, float detailScale) {
		m.begin("wave_texture").set("name", name)
				.set("scale", scale)
				.set("distortion", distortion)
				.set("detail", detail)
				.set("detail_scale", detailScale)
				.end("wave_texture");
	}

	/**
	 * A null fac leaves the node's default (or a connection) in place.
	 */
	protected void nodeMix(XmlBuilder m, String name, MixType type, Float fac, Color color1, Color color2) {
		// MixType.multiply is written as type="multiply", exactly as the constant is spelled.
		m.begin("mix").set("name", name).set("type", type.name());
		if (fac != null) {
			m.set("fac", fac);
		}
		// color1 and color2 must not be null, since color() reads their fields.
		m.set("color1", color(color1)).set("color2", color(color2)).end("mix");
	}

	/**
	 * Unlike nodeMix, fac is a primitive here and is always written.
	 */
	protected void nodeMixClosure(XmlBuilder m, String name, float fac) {
		m.begin("mix_closure").set("name", name).set("fac", fac).end("mix_closure");
	}

	protected void nodeBump(XmlBuilder m, String name, float strength, float distance) {
		m.begin("bump").set("name", name).set("strength", strength).set("distance", distance).end("bump");
	}

	protected void nodeGlass(XmlBuilder m, String name, float roughness, float ior) {
		// The attribute name is the capitalised "IOR", unlike the lowercase names used elsewhere.
		m.begin("glass_bsdf").set("name", name).set("roughness", roughness).set("IOR", ior).end("glass_bsdf");
	}

	protected void nodeTransparentBsdf(XmlBuilder m, String name) {
		m.begin("transparent_bsdf").set("name", name).end("transparent_bsdf");
	}

	protected void nodeLightPath(XmlBuilder m, String name) {
		m.begin("light_path").set("name", name).end("light_path");
	}

	protected void nodeDiffuseBsdf(XmlBuilder m, String name, float roughness) {
		m.begin("diffuse_bsdf").set("name", name).set("roughness", roughness).end("diffuse_bsdf");
	}

	protected void nodeGlossyBsdf(XmlBuilder m, String name, float roughness, Color color, GlossyDistribution distribution) {
		m.begin("glossy_bsdf").set("name", name)
				.set("roughness", roughness)
				.set("color", color(color))
				.set("distribution", distribution.name())
				.end("glossy_bsdf");
	}

	protected void connection(XmlBuilder m, String from, String output, String to, String input) {
		// Each end joins the node name and socket with one space: connection(m, "RGB", "color",
		// "Diffuse", "color") writes from="RGB color" and to="Diffuse color".
		m.begin("connect").set("from", from + " " + output).set("to", to + " " + input).end("connect");
	}
}
