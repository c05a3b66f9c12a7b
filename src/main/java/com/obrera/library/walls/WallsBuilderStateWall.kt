package com.obrera.library.walls

import com.obrera.library.math.LineSegment

/**
 * A wall while the joints are worked out: infoDefault has square ends, info the current shape.
 */
class WallsBuilderStateWall(val infoDefault: WallsInfoWall, var info: WallsInfoWall) {

    /**
     * Replaces the outline and keeps the wall and its middle line.
     */
    fun setNew(top: LineSegment, bottom: LineSegment, start: Array<LineSegment>, end: Array<LineSegment>) {
        info = WallsInfoWall(info.wall, top, info.middle, bottom, start, end)
    }
}
