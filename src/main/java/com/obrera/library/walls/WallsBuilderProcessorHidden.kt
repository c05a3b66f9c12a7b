/*
 * Reshapes the joints where a visible wall meets a hidden one, for each previous/center/next
 * triple of wall states. When the two middle directions meet at a right angle, the visible wall's
 * top line is moved 5 units along its own direction from its default end point. The hidden
 * neighbour's bottom line is then rebuilt to start or end at that moved point. Both walls get new
 * start or end segments through setNew, so the joint stays closed.
 */
package com.obrera.library.walls

import com.obrera.library.math.LineSegment
import com.obrera.library.math.Vector2

class WallsBuilderProcessorHidden : WallsBuilderProcessor {

    private fun createDefaultEnd(center: WallsBuilderStateWall, next: WallsBuilderStateWall) {
        val angle = getAngle(center, next)
        if (isNeededAngle(angle)) {
            // With direction (1,0) and angle 90, topEnd is the default top end plus (5,0); with
            // any other qualifying angle it is minus (5,0).
            val topEnd = Vector2(center.info.middle.direction)
                    .scl(5 * if (angle == 90) 1 else -1)
                    .let { Vector2(center.infoDefault.top.end).add(it) }

            val centerTop = LineSegment(center.info.top.start, topEnd)
            center.setNew(
                    centerTop,
                    center.info.bottom,
                    center.info.start,
                    LineSegment.path(center.info.bottom.end, centerTop.end)
            )

            // The hidden wall's bottom starts exactly at the moved top end, so both walls share
            // that corner.
            val nextBottom = LineSegment(centerTop.end, next.info.bottom.end)
            next.setNew(
                    next.info.top,
                    nextBottom,
                    LineSegment.path(nextBottom.start, next.info.top.start),
                    next.info.end
            )
        }
    }

    private fun createDefaultStart(previous: WallsBuilderStateWall, center: WallsBuilderStateWall) {
        val angle = getAngle(previous, center)
        if (isNeededAngle(angle)) {
            // The sign is reversed from createDefaultEnd, so at 90 the start moves back 5 units
            // along the direction.
            val topStart = Vector2(center.info.middle.direction)
                    .scl(5 * if (angle == 90) -1 else 1)
                    .let { Vector2(center.infoDefault.top.start).add(it) }

            val centerTop = LineSegment(topStart, center.info.top.end)
            center.setNew(
                    centerTop,
                    center.info.bottom,
                    LineSegment.path(center.info.bottom.start, centerTop.start),
                    center.info.end
            )

            val prevBottom = LineSegment(previous.info.bottom.start, centerTop.start)
            previous.setNew(
                    previous.info.top,
                    prevBottom,
                    previous.info.start,
                    LineSegment.path(prevBottom.end, previous.info.top.end)
            )
        }
    }

    private fun getAngle(first: WallsBuilderStateWall, second: WallsBuilderStateWall) =
            Math.rint(first.info.middle.direction.angle(second.info.middle.direction).toDouble()).toFloat().toInt()

    /**
     * Accepts odd multiples of 90: 90, -90 and 270 qualify, but 0 and 180 do not.
     */
    private fun isNeededAngle(angle: Int) = angle % 90 == 0 && angle % 180 != 0

    /**
     * Checks both joints of center. A joint changes only when exactly one side of it is hidden,
     * and the visible wall is always passed as the side whose top line moves.
     */
    override fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2) {
        if (previous.info.wall.isHidden) {
            if (!center.info.wall.isHidden) {
                createDefaultStart(previous, center)
            }
        } else if (center.info.wall.isHidden) {
            createDefaultEnd(previous, center)
        }
        if (center.info.wall.isHidden) {
            if (!next.info.wall.isHidden) {
                createDefaultStart(center, next)
            }
        } else if (next.info.wall.isHidden) {
            createDefaultEnd(center, next)
        }
    }
}
