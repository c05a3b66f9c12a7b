package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.math.Vertex;
import com.obrera.library.services.XmlBuilder;

/**
 * Collects triangles and writes them as one mesh drawn with a shader: the corner positions "P",
 * three corners per face ("nverts"), the corner indices ("verts") and, when uv is set, one texture
 * coordinate per corner ("UV").
 */
public class BuilderTriangles {
	private final boolean uv;
	private final StringBuilder positions = new StringBuilder();
	private final StringBuilder uvs = new StringBuilder();
	private int count = 0;

	public BuilderTriangles(boolean uv) {
		this.uv = uv;
	}

	private void add(Vertex vertex) {
		positions.append(count == 0 ? "" : " ")
				.append(vertex.position.x).append(' ')
				.append(vertex.position.y).append(' ')
				.append(vertex.position.z);

		if (uv) {
			uvs.append(count == 0 ? "" : " ").append(vertex.uv.x).append(' ').append(vertex.uv.y);
		}

		count++;
	}

	public BuilderTriangles add(Vertex a, Vertex b, Vertex c) {
		add(a);
		add(b);
		add(c);
		return this;
	}

	/**
	 * Writes nothing when no triangle was added.
	 */
	public void create(XmlBuilder builder, String shaderId) {
		if (count == 0) {
			return;
		}

		final StringBuilder nverts = new StringBuilder();
		final StringBuilder verts = new StringBuilder();
		for (int index = 0; index < count; index++) {
			if (index % 3 == 0) {
				nverts.append(index == 0 ? "3" : " 3");
			}
			verts.append(index == 0 ? "" : " ").append(index);
		}

		builder.begin("state").set("shader", shaderId);
		builder.begin("mesh")
				.set("P", positions.toString())
				.set("nverts", nverts.toString())
				.set("verts", verts.toString());
		if (uv) {
			builder.set("UV", uvs.toString());
		}
		builder.end("mesh");
		builder.end("state");
	}
}
