/*
 * A mutable vector of three floats. The constructors and scl() all write through set(), which
 * returns this so that calls can be chained. equals compares each component with Float.compare, so
 * NaN equals NaN while 0.0 and -0.0 differ. hashCode combines the bit patterns of x, y and z,
 * which keeps it consistent with equals.
 */
package com.obrera.library.math;

/**
 * A mutable 3D vector. The setters and operations change this vector and return it.
 */
public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3(Vector3 vector) {
		set(vector);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set(Vector3 vector) {
		return set(vector.x, vector.y, vector.z);
	}

	public Vector3 scl(float scalar) {
		return set(x * scalar, y * scalar, z * scalar);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Vector3)) {
			return false;
		}
		final Vector3 vector = (Vector3) object;
		return Float.compare(x, vector.x) == 0 && Float.compare(y, vector.y) == 0 && Float.compare(z, vector.z) == 0;
	}

	@Override
	public int hashCode() {
		return (31 * Float.floatToIntBits(x) + Float.floatToIntBits(y)) * 31 + Float.floatToIntBits(z);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
