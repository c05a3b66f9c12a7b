/*
 * Builds the 3D model of an ItemPr by letting BuilderPr emit textured quads and turning each quad
 * into a libGDX mesh part. The quad callback reads manager and application, which build() sets
 * only while builderPr.build() runs and clears afterwards. buildBackground preloads the textures
 * of the given materials.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.obrera.library.math.Vector3;
import com.obrera.library.model.item.ItemMaterial;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

public class Model3DBuilderPr extends Model3DBuilder {
	/**
	 * Four vertex slots that are reused and overwritten for each quad, so quads are handled one at
	 * a time.
	 */
	private final MeshPartBuilder.VertexInfo[] vertexes = { new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo() };
	private final ItemMaterial[] materials;
	private final BuilderPr builderPr;

	private AssetManager3D manager = null;
	private Application application = null;

	public Model3DBuilderPr(final ItemPr pr, @NonNull final ItemMaterial[] materials, final Vector3 position) {
		this.materials = materials;
		this.builderPr = new BuilderPr(pr, position, (x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, x4, y4, z4, u4, v4, nx, ny, nz, materialId, materialName) -> {
			vertexes[0].setPos(x1, y1, z1).setNor(nx, ny, nz).setUV(u1, v1);
			vertexes[1].setPos(x2, y2, z2).setNor(nx, ny, nz).setUV(u2, v2);
			vertexes[2].setPos(x3, y3, z3).setNor(nx, ny, nz).setUV(u3, v3);
			vertexes[3].setPos(x4, y4, z4).setNor(nx, ny, nz).setUV(u4, v4);

			// Each quad goes into a part named after its material and rendered with
			// materials[materialId], so materialId must be an index into materials.
			builder.part(materialName, GL20.GL_TRIANGLES, Usage.Position | Usage.Normal | Usage.TextureCoordinates,
				manager.createMaterial(application, pr, materials[materialId])).rect(vertexes[0], vertexes[1], vertexes[2], vertexes[3]);
		});
	}

	@Override
	public Model3D build(final Application application, final AssetManager3D manager) {
		builderStart(application);
		{
			this.manager = manager;
			this.application = application;
			builderPr.build();
			this.manager = null;
			this.application = null;
		}
		return builderEnd();
	}

	@Override
	public void buildBackground(final AssetManager3D manager) {
		manager.loadTextures(materials);
	}
}
