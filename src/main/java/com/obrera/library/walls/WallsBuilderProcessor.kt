package com.obrera.library.walls

import com.obrera.library.math.Vector2

/**
 * Reshapes the joints of a wall with its neighbours after the default joints were made.
 */
interface WallsBuilderProcessor {
    fun process(previous: WallsBuilderStateWall, center: WallsBuilderStateWall, next: WallsBuilderStateWall, temp: Vector2)
}
