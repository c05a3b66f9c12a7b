package com.obrera.library.walls;

import com.obrera.library.math.Vector2;

/**
 * A wall as the walls builder sees it. Its geometry is given to WallsInfo separately.
 */
public interface Wall {
    boolean isHidden();

    /**
     * A wall whose two ends are at the same place.
     */
    boolean isZero();

    /**
     * The position of the wall's coordinate space (its room) in the floor.
     */
    Vector2 getOrigin(Vector2 out);
}
