/*
 * Builds the mesh of one wall part in two steps. buildBackground requests both side textures and,
 * when the wall's parent is a ground, caches that ground's walls info, this wall's entry in it and
 * its holes. build then runs WallsBuilder3D with those values and hands it the inner Mesh as its
 * output. WallsBuilder3D passes triangles to Mesh, which opens up to three mesh parts (outside,
 * inside, close) on the shared builder only when the first triangle for that part arrives. When
 * nothing was produced, the builder is ended, disposed and cleared, and null is returned.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.obrera.library.math.RectanglesMergerKlipper;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.services.utility.TesselatorLibTess2;
import com.obrera.library.walls.WallHole;
import com.obrera.library.walls.WallsBuilder3D;
import com.obrera.library.walls.WallsBuilder3DMesh;
import com.obrera.library.walls.WallsBuilder3DSide;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.Model3DWall;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

import java.util.List;

/**
 * One part of a wall of a ground (the sides, the ends and top, with window holes cut out), in
 * the ground's space. The inside and outside take the room's wall materials.
 */
public class Model3DBuilderWall extends Model3DBuilder {
    private final ItemWall wall;
    private final WallsBuilder3D.WallPart part;
    private WallsInfo info = null;
    private WallsInfoWall infoWall = null;
    private List<WallHole> holes = null;

    public Model3DBuilderWall(ItemWall wall, WallsBuilder3D.WallPart part) {
        this.wall = wall;
        this.part = part;
    }

    @Override
    public void buildBackground(AssetManager3D manager) {
        manager.loadTexture(wall.getMaterialSide(true));
        manager.loadTexture(wall.getMaterialSide(false));
        // Any other parent leaves infoWall null, and build then returns null.
        if (wall.getParentItem() instanceof ItemGround) {
            info = ((ItemGround) wall.getParentItem()).getWallsInfo();
            infoWall = info == null ? null : info.get(wall);
            holes = infoWall == null ? null : WallHoles.INSTANCE.create(infoWall);
        }
    }

    @Override
    public Model3D build(Application application, AssetManager3D manager) {
        // Without a buildBackground that found this wall's entry, there is nothing to build.
        if (infoWall == null) return null;
        builderStart(application);
        final Mesh mesh = new Mesh(manager, application);
        // The top is closed with the ends.
        final WallsBuilder3DSide side = new WallsBuilder3D(info, infoWall, part,
                part == WallsBuilder3D.WallPart.AllExceptSides || part == WallsBuilder3D.WallPart.All ? WallsBuilder3D.WallPart.CloseTop : null,
                ItemLayout.to3DScale(1), holes, TesselatorLibTess2.INSTANCE, RectanglesMergerKlipper.INSTANCE, mesh).build();
        // A null side, or a Mesh that never got a triangle, means an empty model. Ending and
        // disposing the builder frees what it allocated, and clearing the field keeps it from
        // being used again.
        if (side == null || !mesh.any) {
            builder.end().dispose();
            builder = null;
            return null;
        }
        return new Model3DWall(builder.end(), side);
    }

    private class Mesh implements WallsBuilder3DMesh {
        private final AssetManager3D manager;
        private final Application application;
        /**
         * These three VertexInfo objects are refilled for every triangle instead of allocating new
         * ones.
         */
        private final MeshPartBuilder.VertexInfo[] vertexes = {new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo()};
        private MeshPartBuilder outside = null, inside = null, close = null;
        /**
         * Set by the first triangle of any part; build uses it to tell an empty result.
         */
        private boolean any = false;

        Mesh(AssetManager3D manager, Application application) {
            this.manager = manager;
            this.application = application;
        }

        private MeshPartBuilder part(String id, ItemMaterial material) {
            // Close faces have no item material and get a plain white diffuse material under the
            // part's id; side materials come from the asset manager for this wall.
            final Material rendering = material == null
                    ? new Material(id, ColorAttribute.createDiffuse(Color.WHITE))
                    : manager.createMaterial(application, wall, material);
            return builder.part(id, GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, rendering);
        }

        private void triangle(MeshPartBuilder part, Vertex a, Vertex b, Vertex c) {
            set(vertexes[0], a);
            set(vertexes[1], b);
            set(vertexes[2], c);
            part.triangle(vertexes[0], vertexes[1], vertexes[2]);
            any = true;
        }

        private void set(MeshPartBuilder.VertexInfo info, Vertex vertex) {
            // reset clears the values left from the previous triangle before the position, normal
            // and UV are set.
            info.reset();
            info.setPos(vertex.position.x, vertex.position.y, vertex.position.z)
                    .setNor(vertex.normal.x, vertex.normal.y, vertex.normal.z)
                    .setUV(vertex.uv.x, vertex.uv.y);
        }

        @Override
        public void buildSide(@NonNull Vertex a, @NonNull Vertex b, @NonNull Vertex c, boolean outside) {
            if (outside) {
                // The outside part uses getMaterialSide(false) and the inside part
                // getMaterialSide(true), the same two materials whose textures buildBackground
                // requested.
                if (this.outside == null) this.outside = part("wall_outside", wall.getMaterialSide(false));
                triangle(this.outside, a, b, c);
            } else {
                if (this.inside == null) this.inside = part("wall_inside", wall.getMaterialSide(true));
                triangle(this.inside, a, b, c);
            }
        }

        @Override
        public void buildClose(@NonNull Vertex a, @NonNull Vertex b, @NonNull Vertex c) {
            if (close == null) close = part("wall_close", null);
            triangle(close, a, b, c);
        }
    }
}
