package com.obrera.library.widget.editor.editor3d;

import com.badlogic.gdx.Application;

/**
 * What the 3D editors (the plain one and the cardboard one) share with their helpers.
 */
public interface Editor3DInterface {
    Application getLibGdxApplication();
}
