package com.obrera.library.widget.editor.editor3d.model;

import com.badlogic.gdx.graphics.g3d.Model;
import com.obrera.library.walls.WallsBuilder3DSide;

/**
 * A wall part, with the side info (holes, faces) it was built from, so the scene can tell when
 * the window holes changed.
 */
public class Model3DWall extends Model3D {
    public final WallsBuilder3DSide info;

    public Model3DWall(Model model, WallsBuilder3DSide info) {
        super(model, null);
        this.info = info;
    }
}
