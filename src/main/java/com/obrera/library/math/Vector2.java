package com.obrera.library.math;

/**
 * A mutable 2D vector. The setters and operations change this vector and return it, so calls can
 * be chained. Angles are in degrees unless the method name ends in Rad.
 */
public class Vector2 {
	private static final float EPSILON = 0.000001f;

	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 vector) {
		set(vector);
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 vector) {
		return set(vector.x, vector.y);
	}

	public Vector2 setZero() {
		return set(0, 0);
	}

	public Vector2 add(float x, float y) {
		return set(this.x + x, this.y + y);
	}

	public Vector2 add(Vector2 vector) {
		return add(vector.x, vector.y);
	}

	public Vector2 sub(float x, float y) {
		return set(this.x - x, this.y - y);
	}

	public Vector2 sub(Vector2 vector) {
		return sub(vector.x, vector.y);
	}

	public Vector2 scl(float scalar) {
		return set(x * scalar, y * scalar);
	}

	public Vector2 scl(int scalar) {
		return scl((float) scalar);
	}

	public Vector2 scl(float x, float y) {
		return set(this.x * x, this.y * y);
	}

	public Vector2 scl(Vector2 vector) {
		return scl(vector.x, vector.y);
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float len2() {
		return x * x + y * y;
	}

	/**
	 * A zero vector stays zero.
	 */
	public Vector2 nor() {
		final float length = len();
		if (length != 0) {
			x /= length;
			y /= length;
		}
		return this;
	}

	public float dst(Vector2 vector) {
		return dst(vector.x, vector.y);
	}

	public float dst(float x, float y) {
		final float dx = x - this.x;
		final float dy = y - this.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public float dot(Vector2 vector) {
		return x * vector.x + y * vector.y;
	}

	public float crs(Vector2 vector) {
		return x * vector.y - y * vector.x;
	}

	/**
	 * Counter-clockwise for a positive angle when y points up.
	 */
	public Vector2 rotate(float degrees) {
		return rotateRad((float) Math.toRadians(degrees));
	}

	public Vector2 rotateRad(float radians) {
		final float cos = (float) Math.cos(radians);
		final float sin = (float) Math.sin(radians);
		return set(x * cos - y * sin, x * sin + y * cos);
	}

	/**
	 * A direction of 0 or more turns 90 degrees counter-clockwise, a negative one clockwise.
	 */
	public Vector2 rotate90(int direction) {
		final float x = this.x;
		if (direction >= 0) {
			return set(-y, x);
		}
		return set(y, -x);
	}

	/**
	 * The angle to the x axis in degrees, 0 to 360.
	 */
	public float angle() {
		float angle = (float) Math.toDegrees(Math.atan2(y, x));
		if (angle < 0) {
			angle += 360;
		}
		return angle;
	}

	/**
	 * The signed angle from this vector to the reference one in degrees, -180 to 180.
	 */
	public float angle(Vector2 reference) {
		return (float) Math.toDegrees(angleRad(reference));
	}

	public float angleRad() {
		return (float) Math.atan2(y, x);
	}

	/**
	 * The signed angle from this vector to the reference one in radians, -PI to PI.
	 */
	public float angleRad(Vector2 reference) {
		return (float) Math.atan2(crs(reference), dot(reference));
	}

	public boolean isZero() {
		return x == 0 && y == 0;
	}

	public boolean hasSameDirection(Vector2 vector) {
		return dot(vector) > 0;
	}

	/**
	 * Parallel and pointing the opposite way, within a small tolerance.
	 */
	public boolean isCollinearOpposite(Vector2 vector) {
		return Math.abs(crs(vector)) <= EPSILON * Math.max(1f, len() * vector.len()) && dot(vector) < 0;
	}

	public boolean epsilonEquals(Vector2 vector, float epsilon) {
		return vector != null && Math.abs(vector.x - x) <= epsilon && Math.abs(vector.y - y) <= epsilon;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof Vector2)) {
			return false;
		}
		final Vector2 vector = (Vector2) object;
		return Float.floatToIntBits(x) == Float.floatToIntBits(vector.x) && Float.floatToIntBits(y) == Float.floatToIntBits(vector.y);
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
