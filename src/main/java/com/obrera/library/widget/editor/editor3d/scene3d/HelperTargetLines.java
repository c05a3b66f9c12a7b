/*
 * Draws four line segments for a moving item, running from the edges of its footprint to the edges
 * of the plot. start clears any previous lines and records the item and the plot. getModelInstance
 * reads the item's position on each call and rebuilds the line model only when that position
 * differs from the one last built, disposing the old model first. dispose frees the model and
 * forgets both the item and the plot, after which getModelInstance returns null.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import androidx.annotation.Nullable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemEarth;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.widget.editor.Editor;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DInstance;

/**
 * While an item moves, four lines run from its sides to the edges of the plot, at its floor
 * level. They are rebuilt on the render thread when the item has moved.
 */
public class HelperTargetLines {
    private Item item = null;
    private ItemEarth earth = null;
    private Model3DInstance instance = null;
    private final ItemLayout layout = new ItemLayout();
    private final Vector3 position = new Vector3();
    private final Vector3 builtPosition = new Vector3();

    public void start(Application application, Item item, ItemEarth earth) {
        dispose();
        this.item = item;
        this.earth = earth;
    }

    @Nullable
    public Model3DInstance getModelInstance() {
        if (item == null) return null;
        item.getLayout(layout).getPosition(position);
        // Vector3.equals compares exactly, so any change of position, however small, rebuilds the
        // lines.
        if (instance == null || !position.equals(builtPosition)) {
            disposeModel();
            // The position is stored before build, which reads it, so the next call compares
            // against the position just drawn.
            builtPosition.set(position);
            instance = build();
        }
        return instance;
    }

    /**
     * Line ends in plan units (x, y on the plot): left, right, front and back of the item's box to
     * the plot edges, which span from 0 to the plot size.
     */
    static float[] lines(float x, float y, float halfWidth, float halfDepth, float plotWidth, float plotDepth) {
        // Example: x 3, y 2, half sizes 1 and 0.5 and a 10 by 8 plot give (2,2)-(0,2),
        // (4,2)-(10,2), (3,1.5)-(3,0) and (3,2.5)-(3,8).
        return new float[]{
                x - halfWidth, y, 0, y,
                x + halfWidth, y, plotWidth, y,
                x, y - halfDepth, x, 0,
                x, y + halfDepth, x, plotDepth
        };
    }

    private Model3DInstance build() {
        final Vector2 size = item.getSize(new Vector2(), true);
        final Vector2 plot = earth.getSize(new Vector2());
        final float[] lines = lines(position.x, position.y, size.x / 2, size.y / 2, plot.x, plot.y);
        // The lines lie one plan unit above the item's z. Plan x maps to 3D x, plan y to 3D z and
        // this height to 3D y, each scaled by to3DScale.
        final float height = ItemLayout.to3DScale(position.z + 1);
        final Color color = new Color();
        Color.argb8888ToColor(color, Editor.COLOR_SELECTED_OPAQUE);
        final ModelBuilder builder = new ModelBuilder();
        builder.begin();
        final MeshPartBuilder part = builder.part("target_lines", GL20.GL_LINES, VertexAttributes.Usage.Position, new Material(ColorAttribute.createDiffuse(color)));
        // Each step of four floats is one line: the x and y of its start, then the x and y of its
        // end.
        for (int i = 0; i < lines.length; i += 4) {
            part.line(ItemLayout.to3DScale(lines[i]), height, ItemLayout.to3DScale(lines[i + 1]), ItemLayout.to3DScale(lines[i + 2]), height, ItemLayout.to3DScale(lines[i + 3]));
        }
        final Model3D model = new Model3D(builder.end(), null);
        return new Model3DInstance(null, null, null, model, 0, null, true);
    }

    private void disposeModel() {
        if (instance != null) {
            // Only the line model is disposed; the item and plot stay for the next rebuild.
            instance.model.dispose();
            instance = null;
        }
    }

    public void dispose() {
        disposeModel();
        item = null;
        earth = null;
    }
}
