package com.obrera.library.math;

/**
 * One mesh vertex: position, normal and texture coordinate. The fields are changed in place.
 */
public class Vertex {
	public final Vector3 position = new Vector3();
	public final Vector3 normal = new Vector3();
	public final Vector2 uv = new Vector2();

	public Vertex setPosition(float x, float y, float z) {
		position.set(x, y, z);
		return this;
	}

	public Vertex setNormal(float x, float y, float z) {
		normal.set(x, y, z);
		return this;
	}

	public Vertex setUV(float u, float v) {
		uv.set(u, v);
		return this;
	}
}
