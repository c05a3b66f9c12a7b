/*
 * Builds the 3D model of either the floor or the ceiling of one ground item by feeding
 * BuilderGround polygons into libGDX mesh parts. The constructor wires a callback that turns each
 * triangulated polygon into triangles with normals and UVs. build() supplies the asset manager and
 * application the callback reads, runs BuilderGround, and returns the model with a RenderPlane at
 * the recorded surface height.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;
import com.obrera.library.widget.editor.editor3d.scene3d.RenderPlane;

public class Model3DBuilderGround extends Model3DBuilder {
	private final BuilderGround builderGround;
	private final boolean room;
	private final int sublayer;

	private AssetManager3D manager = null;
	private Application application = null;
	private Float y = null;

	public Model3DBuilderGround(final ItemGround ground, final float zOffset, final boolean isOnActiveFloor, final boolean ceiling) {
		room = ground instanceof ItemRoom;

		// Non-room ground always has a surface; for a room it depends on whether the requested
		// floor or ceiling is hidden.
		final boolean hasSurface = !room || (ceiling ? !((ItemRoom)ground).getCeilingHidden() : !((ItemRoom)ground).getFloorHidden());

		// Room ceilings, non-room ground and room floors each get their own sublayer value for the
		// render plane.
		sublayer = room ? (ceiling ? 3 : 5) : 4;

		// An item at zOffset 0 or below counts as the first floor; this builder emits only the
		// floor or only the ceiling, and it adds no height offsets.
		builderGround = new BuilderGround(ground, zOffset <= 0, isOnActiveFloor, !ceiling, ceiling, false,
			(vertexes, material, offset, isCeiling, isBackSide) -> {
				// manager and application are set only while build() runs, so this callback works
				// only from inside it.
				final Material materialRendering = manager.createMaterial(application, ground, material);
				if(isBackSide){
					// disable face culling so both sides are rendered
					materialRendering.set(IntAttribute.createCullFace(0));
				}
				final MeshPartBuilder part = builder.part(isCeiling ? "ceil" : "floor", GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates, materialRendering);
				if(hasSurface) {
					// With a hidden surface y stays null and build() attaches no RenderPlane;
					// otherwise y ends at the height of the last polygon built.
					this.y = zOffset + offset;
				}
				final MeshPartBuilder.VertexInfo p1 = new MeshPartBuilder.VertexInfo();
				final MeshPartBuilder.VertexInfo p2 = new MeshPartBuilder.VertexInfo();
				final MeshPartBuilder.VertexInfo p3 = new MeshPartBuilder.VertexInfo();
				final Vector3 temp2 = new Vector3();
				final Vector3 normal = new Vector3(0, isCeiling ? -1.0f : 1.0f, 0);
				final float scaleU = isCeiling ? -1.0f : 1.0f;
				// Vertices come as three x,z pairs per triangle, six floats each, and are placed
				// at height offset before scaling to 3D.
				for (int index = 0; index < vertexes.length; index = index + 6) {
					p1.reset();
					p2.reset();
					p3.reset();
					p1.setNor(normal).setPos(ItemLayout.to3DScale(temp2.set(vertexes[index], offset, vertexes[index + 1]))).setUV(p1.position.x * scaleU, p1.position.z);
					p2.setNor(normal).setPos(ItemLayout.to3DScale(temp2.set(vertexes[index + 2], offset, vertexes[index + 3]))).setUV(p2.position.x * scaleU, p2.position.z);
					p3.setNor(normal).setPos(ItemLayout.to3DScale(temp2.set(vertexes[index + 4], offset, vertexes[index + 5]))).setUV(p3.position.x * scaleU, p3.position.z);
					// Ceilings swap the first and last vertex to reverse the winding, point the
					// normal down and mirror U, so the triangle faces downward.
					part.triangle(isCeiling ? p3 : p1, p2, isCeiling ? p1 : p3);
				}
			}
		);
	}

	@Override
	public Model3D build(final Application application, final AssetManager3D manager) {
		builderStart(application);
		{
			this.manager = manager;
			this.application = application;
			builderGround.build();
			this.manager = null;
		}
		return builderEnd(y != null ? new RenderPlane(y, sublayer) : null);
	}

	@Override
	public void buildBackground(final AssetManager3D manager) {
		manager.loadTexture(builderGround.data.material);
		manager.loadTexture(builderGround.data.materialCeiling);
	}
}
