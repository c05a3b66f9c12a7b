/*
 * Builds a generic model from BuilderPr's quads, with no item data, drawn in one fixed translucent
 * colour without textures or UVs. build() needs no manager state, so it just wraps
 * builderPr.build() between builderStart and builderEnd.
 */
package com.obrera.library.widget.editor.editor3d.model.builder;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.obrera.library.math.Vector3;
import com.obrera.library.services.utility.ColorUtils;
import com.obrera.library.widget.editor.editor3d.model.Model3D;
import com.obrera.library.widget.editor.editor3d.model.asset.AssetManager3D;

public class Model3DBuilderUnknown extends Model3DBuilder {
	private final MeshPartBuilder.VertexInfo[] vertexes = { new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo(), new MeshPartBuilder.VertexInfo() };
	/**
	 * Diffuse colour with blending at a quarter opacity, shared by every part this builder
	 * creates.
	 */
	private final Material material = new Material(new Attribute[]{
		ColorAttribute.createDiffuse(ColorUtils.toGdxColor(0xB368, 1.0f)),
		new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1f / 4f)
	});
	/**
	 * Runs BuilderPr with no item and a size vector of (1, 1, 1), raising each vertex by
	 * BuilderPr.SIZE on y. Vertices carry only position and normal, matching the part's vertex
	 * attributes.
	 */
	private final BuilderPr builderPr = new BuilderPr(null, new Vector3(1, 1, 1), (x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, x4, y4, z4, u4, v4, nx, ny, nz, materialId, materialName) -> {
		vertexes[0].setPos(x1, y1 + BuilderPr.SIZE, z1).setNor(nx, ny, nz);
		vertexes[1].setPos(x2, y2 + BuilderPr.SIZE, z2).setNor(nx, ny, nz);
		vertexes[2].setPos(x3, y3 + BuilderPr.SIZE, z3).setNor(nx, ny, nz);
		vertexes[3].setPos(x4, y4 + BuilderPr.SIZE, z4).setNor(nx, ny, nz);

		builder.part(materialName, GL20.GL_TRIANGLES, Usage.Position | Usage.Normal, Model3DBuilderUnknown.this.material)
			.rect(vertexes[0], vertexes[1], vertexes[2], vertexes[3]);
	});

	/**
	 * Nothing to preload, because the material uses no texture.
	 */
	@Override
	public void buildBackground(final AssetManager3D manager) {
	}

	@Override
	public Model3D build(final Application application, final AssetManager3D manager) {
		builderStart(application);
		builderPr.build();
		return builderEnd();
	}
}
