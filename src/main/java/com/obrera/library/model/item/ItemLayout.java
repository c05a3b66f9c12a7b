/*
 * Holds an item's placement: scale, position, rotation and a flip state. Setters are chainable,
 * and getters copy into an output object supplied by the caller, so the internal vectors are never
 * handed out. Static helpers convert between item units and 3D units by a fixed factor of 100.
 */
package com.obrera.library.model.item;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;

public class ItemLayout {

	/**
	 * Divides by 100, e.g. 250 becomes 2.5; the vector overloads scale in place and return the
	 * same instance they were given.
	 */
	public static float to3DScale(float value) {
		return value / ItemLayout.SCALE_3D;
	}

	public static Vector3 to3DScale(Vector3 vector) {
		return vector.scl(1f / SCALE_3D);
	}

	public static com.obrera.library.math.Vector3 to3DScale(com.obrera.library.math.Vector3 vector) {
		return vector.scl(1f / SCALE_3D);
	}

	public static Vector2 to3DScale(Vector2 vector) {
		return vector.scl(1f / SCALE_3D);
	}

	public static float from3DScale(float value) {
		return value * SCALE_3D;
	}

	public static Vector3 from3DScale(Vector3 vector) {
		return vector.scl(SCALE_3D);
	}

	/**
	 * Defaults are unit scale, origin position and zero rotation, so a fresh layout applies no
	 * transform.
	 */
	final private com.badlogic.gdx.math.Vector3 scale = new com.badlogic.gdx.math.Vector3(1, 1, 1);
	/**
	 * Constructed as a copy of Vector3.Zero, so mutating position leaves the shared constant
	 * untouched.
	 */
	final private com.badlogic.gdx.math.Vector3 position = new com.badlogic.gdx.math.Vector3(com.badlogic.gdx.math.Vector3.Zero);
	final private com.badlogic.gdx.math.Vector3 rotation = new com.badlogic.gdx.math.Vector3(com.badlogic.gdx.math.Vector3.Zero);
	private Flip flip = Flip.None;

	private final static float SCALE_3D = 100;

	public Flip getFlip() {
		return flip;
	}

	/**
	 * The 2D overload drops z.
	 */
	public Vector2 getPosition(Vector2 out) {
		return out.set(position.x, position.y);
	}

	public Vector3 getPosition(Vector3 out) {
		return out.set(position);
	}

	public float getPositionX() {
		return position.x;
	}

	public float getPositionY() {
		return position.y;
	}

	public float getPositionZ() {
		return position.z;
	}

	public Vector3 getRotation(Vector3 out) {
		return out.set(rotation);
	}

	public float getRotationY() {
		return rotation.y;
	}

	public Vector2 getScale(Vector2 out) {
		return out.set(scale.x, scale.y);
	}

	public Vector3 getScale(Vector3 out) {
		return out.set(scale);
	}

	/**
	 * Overload for the library's own Vector3, filled component by component.
	 */
	public com.obrera.library.math.Vector3 getScale(com.obrera.library.math.Vector3 out) {
		return out.set(scale.x, scale.y, scale.z);
	}

	public float getScaleX() {
		return scale.x;
	}

	public float getScaleY() {
		return scale.y;
	}

	public float getScaleZ() {
		return scale.z;
	}

	/**
	 * HorizontalVertical counts as a horizontal flip here and as a vertical flip below.
	 */
	public boolean isFlippedHorizontally() {
		return flip == Flip.Horizontal || flip == Flip.HorizontalVertical;
	}

	public boolean isFlippedVertically() {
		return flip == Flip.Vertical || flip == Flip.HorizontalVertical;
	}

	/**
	 * Copies the values rather than the vectors, so later changes to the source layout do not
	 * reach this one.
	 */
	public ItemLayout set(ItemLayout layout) {
		scale.set(layout.scale);
		position.set(layout.position);
		rotation.set(layout.rotation);

		flip = layout.flip;

		return this;
	}

	public ItemLayout setFlip(Flip flip) {
		this.flip = flip;

		return this;
	}

	/**
	 * Both flags true gives HorizontalVertical; both false gives None.
	 */
	public ItemLayout setFlip(boolean flipHorizontally, boolean flipVertically) {
		if (flipHorizontally && flipVertically) flip = Flip.HorizontalVertical;
		else if (flipHorizontally) flip = Flip.Horizontal;
		else if (flipVertically) flip = Flip.Vertical;
		else flip = Flip.None;

		return this;
	}

	public ItemLayout setPosition(float x, float y, float z) {
		position.set(x, y, z);

		return this;
	}

	/**
	 * The 2D setters leave position.z unchanged.
	 */
	public ItemLayout setPosition(Vector2 vector) {
		position.x = vector.x;
		position.y = vector.y;

		return this;
	}

	public ItemLayout setPosition(float x, float y) {
		position.x = x;
		position.y = y;

		return this;
	}

	public ItemLayout setPositionZ(float value) {
		position.z = value;

		return this;
	}

	public ItemLayout setRotation(float x, float y, float z) {
		rotation.set(x, y, z);

		return this;
	}

	public ItemLayout setRotationX(float value) {
		rotation.x = value;

		return this;
	}

	public ItemLayout setRotationY(float value) {
		rotation.y = value;

		return this;
	}

	/**
	 * Keeps the current z scale, e.g. with scale (1, 1, 3), setScale(2, 2) gives (2, 2, 3).
	 */
	public ItemLayout setScale(float x, float y) {
		return setScale(x, y, scale.z);
	}

	public ItemLayout setScale(float x, float y, float z) {
		scale.set(x, y, z);

		return this;
	}

	public enum Flip {
		None,
		Horizontal,
		Vertical,
		HorizontalVertical
	}

	public enum FieldScale {
		WIDTH,
		HEIGHT,
		DEPTH
	}
}
