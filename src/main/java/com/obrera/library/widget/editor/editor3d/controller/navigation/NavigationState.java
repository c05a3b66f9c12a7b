/*
 * Holds a camera's position and the target it looks at, and derives direction, clamped distance,
 * up and right vectors and spherical angles from those two points. Most mutators move one point
 * and rebuild the other along the current direction, keeping the distance between them within
 * limits scaled by the scene's camera distance scale. Methods that read or write the two points
 * synchronize on one lock and reuse scratch vectors, so nested calls share that scratch state
 * under the lock. State round-trips through a six-float bundle entry, and setToCamera writes it
 * into a libGDX camera.
 */
package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.services.Key;
import com.obrera.library.services.utility.BundleBuilder;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3D;

public class NavigationState {

    private final static Vector2 AXIS2_Y = new Vector2(0, 1);
    private final static Vector2 AXIS2_X = new Vector2(1, 0);
    /**
     * Used only in getDirectionMoveForward; a direction perpendicular to both X and this vector
     * has x and z near zero, so it points straight up or down.
     */
    private final static Vector3 VECTOR_101 = new Vector3(1, 0, 1);
    private final static Vector3 DEFAULT_TARGET = new Vector3(0, 180, 0);

    private final Vector3 position = new Vector3();
    private final Vector3 target = new Vector3();
    /**
     * Position that reset restores, offset from DEFAULT_TARGET by a fixed vector times the
     * distance scale.
     */
    private final Vector3 defaultPosition;

    /**
     * Scratch vectors shared by many methods; they are only valid inside the lock, and a callee
     * may overwrite one its caller still holds, so call order matters.
     */
    private final Vector3 temp = new Vector3();
    private final Vector3 temp2 = new Vector3();
    private final Vector3 temp20 = new Vector3();

    private final Vector2 temp3 = new Vector2();
    private final Vector2 temp30 = new Vector2();
    private final Vector2 temp31 = new Vector2();

    private final Object lock = new Object();

    /**
     * Index 0 is the minimum and index 1 the maximum distance between position and target.
     */
    private final float[] distanceLimits;

    public NavigationState(Context context) {
        float scale = Scene3D.getCameraDistanceScale(context);

        // With a scale of 1 this gives (-500, 887, 500), about 1000 units from the default target.
        defaultPosition = new Vector3(-500, 707, 500).scl(scale).add(DEFAULT_TARGET);

        distanceLimits = new float[]{30 * scale, 2500 * scale};

        reset();
    }

    /**
     * The limits and default position are the same objects as in the source, not copies, and the
     * source's lock is not taken.
     */
    public NavigationState(NavigationState s) {
        position.set(s.position);
        target.set(s.target);
        defaultPosition = s.defaultPosition;
        distanceLimits = s.distanceLimits;
    }

    /**
     * s.x tilts away from straight down and s.y turns around the vertical axis; s = (0, 0) gives
     * (0, -1, 0) and s = (π/2, 0) gives (-1, 0, 0).
     */
    private Vector3 getDirectionFromSphericalCoordinates(Vector2 s, Vector3 direction) {
        double sinT = -Math.sin(s.x);
        return direction.set((float) (sinT * Math.cos(s.y)), (float) -Math.cos(s.x), (float) (sinT * Math.sin(s.y)));
    }

    private float getLimitedDistance(float distance) {
        return (float) limit(distance, distanceLimits[0], distanceLimits[1]);
    }

    private double limit(final double d, final double min, final double max) {
        return Math.max(min, Math.min(max, d));
    }

    /**
     * Holds the tilt angle between 1 and 130 degrees while keeping the heading and clamped
     * distance.
     */
    void clampDirectionSphericalCoordinates() {
        synchronized (lock) {
            getSphericalAngles(temp3);
            temp3.x = (float) MathUtils.clamp(temp3.x, Math.toRadians(1), Math.toRadians(130));
            setDirectionFromSphericalCoordinates(temp3);
        }
    }

    /**
     * A missing entry or an array whose length is not 6 leaves the state unchanged; the order
     * matches toBundle.
     */
    public void fromBundle(Bundle args) {
        float[] values = new BundleParser(args).getFloatArray(Key.data, null);

        if (values != null && values.length == 6) {
            synchronized (lock) {
                position.set(values[0], values[1], values[2]);
                target.set(values[3], values[4], values[5]);
            }
        }
    }

    Vector3 getDirection(Vector3 direction) {
        synchronized (lock) {
            direction.set(target).sub(position).nor();
            return direction;
        }
    }

    /**
     * Projects the view direction onto the ground plane; when the view is vertical that projection
     * is near zero, so the up vector's ground projection is used instead.
     */
    Vector2 getDirectionMoveForward(Vector2 vector) {
        synchronized (lock) {
            getDirection(temp2);

            if (temp2.isPerpendicular(Vector3.X) && temp2.isPerpendicular(VECTOR_101)) {
                getUp(temp2);
            }

            vector.set(temp2.x, temp2.z).nor();

            return vector;
        }
    }

    /**
     * Returns the clamped distance even when the stored points are closer or farther apart, which
     * lets callers restore the limit.
     */
    float getDistanceFromTarget() {
        synchronized (lock) {
            return getLimitedDistance(temp.set(target).sub(position).len());
        }
    }

    /**
     * Unlike the position field, this result lies at the clamped distance from the target.
     */
    Vector3 getPosition(Vector3 out) {
        synchronized (lock) {
            getDirection(temp2).scl(getDistanceFromTarget());
            return out.set(target).sub(temp2);
        }
    }

    void getRawPositionAndTarget(Vector3 out1, Vector3 out2) {
        synchronized (lock) {
            out1.set(position);
            out2.set(target);
        }
    }

    /**
     * Right is up crossed with the view direction.
     */
    Vector3 getRight(Vector3 out) {
        synchronized (lock) {
            getUp(out);
            getDirection(temp2);
            return out.crs(temp2).nor();
        }
    }

    /**
     * Gives the (x tilt, y heading) pair that the clamp and rotation methods change and then pass
     * to setDirectionFromSphericalCoordinates.
     */
    public Vector2 getSphericalAngles(Vector2 out) {
        synchronized (lock) {
            getDirection(temp2);
            float angleX = temp30.set((float) Math.sqrt(1 - temp2.y * temp2.y), -temp2.y).angleRad(AXIS2_Y);
            float angleY = -temp30.set(-temp2.x, -temp2.z).angleRad(AXIS2_X);
            out.set(angleX, angleY);
            return out;
        }
    }

    Vector3 getTarget(Vector3 out) {
        synchronized (lock) {
            return out.set(target);
        }
    }

    Vector3 getUp(Vector3 out) {
        synchronized (lock) {
            getDirection(temp);

            // A vertical direction crosses Y to zero, so the local copy is nudged along x to give
            // a usable up vector; the stored points are unchanged.
            if (out.set(temp).crs(Vector3.Y).isZero()) {
                temp.x += 0.0001f;
            }

            out.set(temp).crs(Vector3.Y).nor().crs(temp).nor();

            return out;
        }
    }

    /**
     * Moves along the ground plane only, using the forward vector and a perpendicular to it;
     * setPosition then carries the target along.
     */
    void movePosition(double amountForward, double amountRight) {
        synchronized (lock) {
            getDirectionMoveForward(temp3);

            temp20.set(position);
            temp20.x += temp31.set(temp3).scl(-(float) amountRight).x;
            temp20.z += temp31.y;
            temp20.x += temp31.set(temp3).rotate90(-1).scl((float) amountForward).x;
            temp20.z += temp31.y;

            setPosition(temp20);
        }
    }

    /**
     * Height is floored at 0, then the position is pulled back along the new direction so the
     * clamped distance holds.
     */
    void movePositionZ(double amount) {
        synchronized (lock) {
            position.y = (float) Math.max(0, position.y + amount);

            // Keep the distance from target within limits
            float distance = getDistanceFromTarget();

            getDirection(temp).scl(distance);

            position.set(target).sub(temp);
        }
    }

    void moveTarget(double forward, double right) {
        synchronized (lock) {
            getSphericalAngles(temp3);
            getTarget(temp2);

            // The pan speed grows with target height: at y = 180 the scale is 1.9, while at y =
            // 400 it is 1 + 220 / 10 = 23.
            double scale = 1 + (temp2.y > 300 ? (temp2.y - DEFAULT_TARGET.y) / 10f : temp2.y / 200f);

            // Rotating the offsets by the heading makes forward and right follow the view rather
            // than the world axes.
            temp2.x += scale * (right * Math.cos(temp3.y) - (forward * Math.sin(temp3.y)));
            temp2.z += scale * (right * Math.sin(temp3.y) + (forward * Math.cos(temp3.y)));

            setTarget(temp2);
        }

    }

    public void reset() {
        synchronized (lock) {
            target.set(DEFAULT_TARGET);
            position.set(defaultPosition);
        }
    }

    /**
     * The position stays fixed and the target swings around it at the clamped distance.
     */
    void rotateAroundPosition(float angle, Vector3 axis) {
        synchronized (lock) {
            getDirection(temp2).scl(getDistanceFromTarget());
            temp2.rotate(axis, angle);
            target.set(position).add(temp2);
        }
    }

    /**
     * The target stays fixed and the position orbits around it at the clamped distance.
     */
    void rotateAroundTarget(float angle, Vector3 axis) {
        synchronized (lock) {
            getDirection(temp2).scl(getDistanceFromTarget());
            temp2.rotate(axis, angle);
            position.set(target).sub(temp2);
        }
    }

    void rotateAroundTargetWithSphericalCoordinates(Vector2 angles) {
        rotateAroundTargetWithSphericalCoordinates(angles, null, null);
    }

    void rotateAroundTargetWithSphericalCoordinates(Vector2 angles, Integer minElevationDegrees, Integer maxElevationDegrees) {
        synchronized (lock) {
            getSphericalAngles(temp3).add(angles.y, angles.x);
            // If the new tilt leaves 1 to 130 degrees or the optional bounds, only the tilt change
            // is undone; the heading change still applies.
            if (temp3.x > Math.toRadians(130) || temp3.x < Math.toRadians(1) || !(maxElevationDegrees == null || temp3.x <= Math.toRadians(maxElevationDegrees)) || !(minElevationDegrees == null || temp3.x >= Math.toRadians(minElevationDegrees))) {
                temp3.x -= angles.y;
            }
            setDirectionFromSphericalCoordinates(temp3);
        }
    }

    /**
     * Copies raw points without clamping and without taking the other state's lock.
     */
    void set(NavigationState state) {
        setRawPositionAndTarget(state.position, state.target);
    }

    void setDirection(Vector3 direction) {
        synchronized (lock) {
            float distance = getDistanceFromTarget();

            // The caller's vector is copied before normalizing, so it is left unchanged.
            position.set(target).sub(temp.set(direction).nor().scl(distance));
        }
    }

    void setDirectionFromSphericalCoordinates(Vector2 s) {
        setDirection(getDirectionFromSphericalCoordinates(s, temp2));
    }

    void setDistanceFromTarget(float distance) {
        synchronized (lock) {
            getDirection(temp2);
            position.set(target).sub(temp2.scl(getLimitedDistance(distance)));
        }
    }

    /**
     * Distance and direction are read before the position changes, so the target follows at the
     * same heading and clamped distance.
     */
    void setPosition(Vector3 position) {
        synchronized (lock) {
            // Restore distance from target as it might be limited
            float distance = getDistanceFromTarget();
            getDirection(temp);

            this.position.set(position);
            // Change target
            target.set(this.position).add(temp.scl(distance));
        }
    }

    void setRawPositionAndTarget(Vector3 position, Vector3 target) {
        synchronized (lock) {
            this.position.set(position);
            this.target.set(target);
        }
    }

    /**
     * Keeps the target's current height and changes only its ground coordinates.
     */
    void setTarget(float x, float z) {
        synchronized (lock) {
            temp2.set(target).x = x;
            temp2.z = z;
            setTarget(temp2);
        }
    }

    void setToCamera(Camera camera, float offset) {
        synchronized (lock) {
            // The camera's direction vector serves as scratch: it is scaled to place the camera,
            // then normalized again.
            getDirection(camera.direction);
            camera.position.set(target).sub(camera.direction.scl(getDistanceFromTarget()));
            // The camera height is floored at 25 before the offset is added, so the stored
            // position can sit lower than the rendered camera.
            camera.position.y = offset + Math.max(25, camera.position.y);
            camera.direction.nor();
            ItemLayout.to3DScale(camera.position);
            getUp(camera.up);
            camera.update();
        }
    }

    void setY(float y) {
        synchronized (lock) {
            // Both points move to the same height.
            position.y = target.y = y;
        }
    }

    public Bundle toBundle() {
        synchronized (lock) {
            return new BundleBuilder()
                    .set(Key.data, new float[]{
                            position.x, position.y, position.z,
                            target.x, target.y, target.z
                    }).build();
        }
    }

    void setTarget(Vector3 target) {
        synchronized (lock) {
            float distanceFromTarget = getDistanceFromTarget();
            getDirection(temp).scl(distanceFromTarget);

            // Clamps the caller's vector in place to 0 to 8000 on x and z; the offset is taken
            // first so the position keeps its place relative to the new target.
            target.x = (float) limit(target.x, 0, 8000);
            target.z = (float) limit(target.z, 0, 8000);

            position.set(this.target.set(target)).sub(temp);
        }
    }
}
