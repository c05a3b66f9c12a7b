/*
 * Checks the limits Editor3DNavigation puts on the camera, driving it through its public calls and
 * reading the result back from a NavigationState rebuilt before each test. Zoom is pushed to both
 * ends and the distance compared with limits rescaled by the default camera distance. Orbit is
 * pushed well past its elevation bounds. An isometric turn must change only the heading.
 * First-person walking is run against a generated wall, once solid and once with a door on the
 * walking line.
 */
package com.obrera.library.widget.editor.editor3d.controller.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;
import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DRenderData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The limits of the 3D camera: distance and elevation in orbit, the fixed angle of isometric
 * view, and walls in first person.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Editor3DNavigationTest {
    /**
     * Shared camera state: the navigation writes it and every helper and assertion reads it back.
     */
    private NavigationState state;
    private Editor3DNavigation navigation;
    private final Vector3 position = new Vector3(), target = new Vector3();

    @Before
    public void setUp() {
        state = new NavigationState(RuntimeEnvironment.getApplication());
        navigation = new Editor3DNavigation(state);
    }

    /**
     * Straight-line distance between camera and target as the state reports them; position and
     * target are reused fields, so each call overwrites them.
     */
    private float rawDistance() {
        state.getRawPositionAndTarget(position, target);
        return position.dst(target);
    }

    /**
     * The x of the spherical angles is the elevation, taken as radians and turned into degrees.
     */
    private float elevationDegrees() {
        return (float) Math.toDegrees(state.getSphericalAngles(new Vector2()).x);
    }

    @Test
    public void zoomStopsAtTheNearestAndFarthestDistance() {
        // The default camera stands about 1000 times the screen scale away.
        final float inverseScale = (float) Math.sqrt(500 * 500 + 707 * 707 + 500 * 500) / rawDistance();

        // A huge factor drives the camera to the nearest distance of 30 screen units and a tiny
        // one to the farthest of 2500; each is rescaled into raw units.
        navigation.zoom(1000, null, 0);
        assertEquals(30 / inverseScale, rawDistance(), 0.5f);

        navigation.zoom(0.0001f, null, 0);
        assertEquals(2500 / inverseScale, rawDistance(), 1f);
    }

    @Test
    public void orbitKeepsTheCameraBetweenStraightDownAnd40DegreesAboveLevel() {
        // Fifty steps of 100 each way overshoot both bounds. Elevation counts from straight down,
        // so 130 is 40 above level; the 0.01 slack absorbs float rounding.
        for (int i = 0; i < 50; i++) navigation.rotate(0, 100);
        assertTrue(elevationDegrees() <= 130.01f);
        for (int i = 0; i < 50; i++) navigation.rotate(0, -100);
        assertTrue(elevationDegrees() >= 0.99f);
    }

    @Test
    public void isometricViewTurnsButKeepsItsAngle() {
        navigation.setNavigation(Editor3DNavigation.Navigation.Isometric);
        // Heading is taken after the switch so that only the turn below can change it.
        final float heading = state.getSphericalAngles(new Vector2()).y;

        navigation.rotate(50, 80);

        // Both parts of the drag are given, yet the elevation must stay at the fixed isometric
        // angle while the heading moves.
        assertEquals(Editor3DNavigation.ISOMETRIC_ELEVATION, elevationDegrees(), 0.1f);
        assertTrue(Math.abs(state.getSphericalAngles(new Vector2()).y - heading) > 0.1f);
    }

    /**
     * A wall across the way, 65 ahead of the walking camera (no step ends exactly at the touching
     * distance of 30), optionally with a door where it walks.
     */
    private Scene3DRenderData.NavigationObstacle[] wallAhead(boolean door) {
        // The wall centre is 65 ahead along the current heading. Its ends lie 200 either side
        // along the perpendicular (ahead.z, -ahead.x), so the wall is 400 long. The door spans
        // 150..250 along it, centred on the walking line at 200, and runs from the floor up to
        // 210.
        state.getRawPositionAndTarget(position, target);
        final Vector3 ahead = new Vector3(target).sub(position).nor();
        final float cx = position.x + ahead.x * 65, cz = position.z + ahead.z * 65;
        final float[][] holes = door ? new float[][]{{150, 250, 0, 210}} : new float[0][];
        return new Scene3DRenderData.NavigationObstacle[]{new Scene3DRenderData.NavigationObstacle(cx + ahead.z * 200, cz - ahead.x * 200, cx - ahead.z * 200, cz + ahead.x * 200, 10, 0, 250, holes)};
    }

    /**
     * Ten steps of 10 each; the result is progress along the starting heading, so 100 means
     * nothing stopped the camera.
     */
    private float walk(Scene3DRenderData.NavigationObstacle[] obstacles) {
        state.getRawPositionAndTarget(position, target);
        final Vector3 start = new Vector3(position), ahead = new Vector3(target).sub(position).nor();
        for (int i = 0; i < 10; i++) navigation.move(10, 0, obstacles, 0);
        state.getRawPositionAndTarget(position, target);
        return new Vector3(position).sub(start).dot(ahead);
    }

    @Test
    public void walkingStopsAtAWallButPassesADoor() {
        navigation.setNavigation(Editor3DNavigation.Navigation.FirstPerson);
        state.getRawPositionAndTarget(position, target);
        assertEquals(Editor3DNavigation.EYE_HEIGHT, position.y, 0.01f);

        final float walked = walk(wallAhead(false));
        // Touching distance is 30, so the camera must stop no later than 65 - 30 = 35 ahead, and
        // past 15 shows it did walk.
        assertTrue("walked " + walked, walked > 15 && walked <= 65 - 30);

        // Reset runs in orbit mode before first person is entered again, so the door walk does not
        // begin beside the wall.
        navigation.setNavigation(Editor3DNavigation.Navigation.Spherical);
        navigation.reset();
        navigation.setNavigation(Editor3DNavigation.Navigation.FirstPerson);
        assertEquals(100, walk(wallAhead(true)), 0.5f);
    }
}
