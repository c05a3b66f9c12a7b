package com.obrera.library.widget.editor.editor3d.controller.navigation;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DRenderData;

/**
 * The camera of the 3D view in one of three modes. Orbit (Spherical) turns around a target and
 * zooms; first person walks at eye height, looks around and stops at walls (doors let it
 * through); isometric looks down at a fixed angle and only turns. Distances are plan units.
 */
public class Editor3DNavigation {

    public enum Navigation {
        Spherical, FirstPerson, Isometric
    }

    static final float EYE_HEIGHT = 160;
    static final float CAMERA_RADIUS = 20;
    static final int ISOMETRIC_ELEVATION = 55;
    static final int FIRST_PERSON_ELEVATION_MIN = 30, FIRST_PERSON_ELEVATION_MAX = 150;
    /**
     * Radians of turn per unit of drag.
     */
    static final float ROTATION_SPEED = 0.01f;

    private final NavigationState state;
    private final Vector3 temp = new Vector3(), temp2 = new Vector3();
    private Navigation navigation = Navigation.Spherical;

    public Editor3DNavigation(Context context) {
        this.state = new NavigationState(context);
    }

    Editor3DNavigation(NavigationState state) {
        this.state = state;
    }

    public synchronized Navigation getNavigation() {
        return navigation;
    }

    /**
     * First person starts where the camera stands, at eye height, looking level; the other modes
     * bring the view back into their elevation range.
     */
    public synchronized void setNavigation(Navigation navigation) {
        if (navigation == null || navigation == this.navigation) return;
        final Navigation previous = this.navigation;
        this.navigation = navigation;
        switch (navigation) {
            case FirstPerson: {
                state.getPosition(temp);
                state.getDirection(temp2);
                temp2.y = 0;
                if (temp2.isZero()) temp2.set(0, 0, 1);
                temp2.nor().scl(state.getDistanceFromTarget()).add(temp.x, 0, temp.z);
                state.setRawPositionAndTarget(temp.set(temp.x, EYE_HEIGHT, temp.z), temp2.set(temp2.x, EYE_HEIGHT, temp2.z));
                break;
            }
            case Isometric:
                setElevation(ISOMETRIC_ELEVATION);
                break;
            default:
                if (previous == Navigation.FirstPerson) state.clampDirectionSphericalCoordinates();
        }
    }

    private void setElevation(int degrees) {
        final Vector2 angles = state.getSphericalAngles(new Vector2());
        angles.x = (float) Math.toRadians(degrees);
        state.setDirectionFromSphericalCoordinates(angles);
    }

    /**
     * A one-finger drag: orbit, look around, or (isometric) turn only.
     */
    public synchronized void rotate(float dx, float dy) {
        switch (navigation) {
            case Spherical:
                state.rotateAroundTargetWithSphericalCoordinates(new Vector2(dx * ROTATION_SPEED, dy * ROTATION_SPEED));
                break;
            case Isometric:
                state.rotateAroundTargetWithSphericalCoordinates(new Vector2(dx * ROTATION_SPEED, 0));
                break;
            case FirstPerson: {
                final NavigationState next = new NavigationState(state);
                next.rotateAroundPosition((float) Math.toDegrees(-dx * ROTATION_SPEED), Vector3.Y);
                next.rotateAroundPosition((float) Math.toDegrees(dy * ROTATION_SPEED), next.getRight(temp));
                final float elevation = (float) Math.toDegrees(next.getSphericalAngles(new Vector2()).x);
                if (elevation >= FIRST_PERSON_ELEVATION_MIN && elevation <= FIRST_PERSON_ELEVATION_MAX) {
                    state.set(next);
                } else {
                    state.rotateAroundPosition((float) Math.toDegrees(-dx * ROTATION_SPEED), Vector3.Y);
                }
                break;
            }
        }
    }

    /**
     * A pan or the joystick. In first person the step is refused when it would touch a wall; y is
     * the floor height the camera stands on.
     */
    public synchronized void move(float forward, float right, Scene3DRenderData.NavigationObstacle[] obstacles, float floorOffset) {
        if (navigation != Navigation.FirstPerson) {
            state.moveTarget(forward, right);
            return;
        }
        final NavigationState next = new NavigationState(state);
        // movePosition takes the step across the view first, then along it, both negated.
        next.movePosition(-right, -forward);
        next.getRawPositionAndTarget(temp, temp2);
        if (!isBlocked(obstacles, temp, floorOffset)) {
            state.set(next);
        }
    }

    static boolean isBlocked(Scene3DRenderData.NavigationObstacle[] obstacles, Vector3 position, float floorOffset) {
        if (obstacles == null) return false;
        for (Scene3DRenderData.NavigationObstacle obstacle : obstacles) {
            if (obstacle.blocks(position.x, position.y + floorOffset, position.z, CAMERA_RADIUS)) return true;
        }
        return false;
    }

    /**
     * A pinch: factor above 1 brings the camera closer (first person: a step forward).
     */
    public synchronized void zoom(float factor, Scene3DRenderData.NavigationObstacle[] obstacles, float floorOffset) {
        if (factor <= 0) return;
        if (navigation == Navigation.FirstPerson) {
            move((factor - 1) * 200, 0, obstacles, floorOffset);
        } else {
            state.setDistanceFromTarget(state.getDistanceFromTarget() / factor);
        }
    }

    /**
     * Turns the view to the direction (VR: where the head looks), keeping the position.
     */
    public synchronized void look(Vector3 direction) {
        final float distance = state.getDistanceFromTarget();
        state.getRawPositionAndTarget(temp, temp2);
        temp2.set(direction).nor().scl(distance).add(temp);
        state.setRawPositionAndTarget(temp, temp2);
    }

    public synchronized void setToCamera(Camera camera, float floorOffset) {
        state.setToCamera(camera, floorOffset);
    }

    /**
     * Turns the camera on a point of the plan, keeping its distance and direction.
     */
    public synchronized void setTarget(float x, float z) {
        state.setTarget(x, z);
    }

    public synchronized void reset() {
        state.reset();
        if (navigation != Navigation.Spherical) {
            final Navigation navigation = this.navigation;
            this.navigation = Navigation.Spherical;
            setNavigation(navigation);
        }
    }

    public Bundle toBundle() {
        return state.toBundle();
    }

    public void fromBundle(Bundle bundle) {
        state.fromBundle(bundle);
    }
}
