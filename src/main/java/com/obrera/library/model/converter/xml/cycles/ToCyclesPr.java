/*
 * Converts one ItemPr into Cycles scene data in three steps: it first writes one shader per entry
 * of the item's material array, then opens the item's layout block, then emits every quad that
 * BuilderPr produces as two triangles into the shared builder before closing the block. Shader ids
 * come from the item uid and a material index, so the ids written in the material loop must match
 * the ids each quad looks up through its materialIndex.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.math.Vector3;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemPr;
import com.obrera.library.widget.editor.editor3d.model.builder.BuilderPr;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ToCyclesPr implements Converter<ToCyclesProject.ItemConverterData<ItemPr>, Void> {
	private final static ToCyclesItemMaterial converterShader = new ToCyclesItemMaterial();
	private final static ToCyclesItemLayout converterLayout = new ToCyclesItemLayout();

	@Inject
	public ToCyclesPr() {
	}

	/**
	 * Id format is "__pr__" + uid + "_" + index, e.g. uid 7 and index 2 give "__pr__7_2"; the same
	 * function names the shader when it is defined and when geometry refers to it, so both sides
	 * agree.
	 */
	private static String getShaderId(ToCyclesProject.ItemConverterData<ItemPr> data, int index) {
		return "__pr__" + data.item.getUid() + "_" + index;
	}

	@Override
	public Void convert(ToCyclesProject.ItemConverterData<ItemPr> data) throws Exception {
		final var layout = data.item.getLayout(new ItemLayout());

		// Shaders are written before the layout block opens, so their definitions come ahead of
		// the geometry that names them.
		for (int index = 0; index < data.item.getMaterials().length; index++)
			converterShader.convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(data.builder, data.state, data.item.getMaterials()[index], 0, getShaderId(data, index), data.item));

		converterLayout.begin(data);

		final var converterData = new ToCyclesProject.ItemConverterData<>(data.builder, data.state, data.item, data.zOffset);

		// Scale passed to the builder is the layout scale times 100 / textureMapping, e.g. scale 1
		// with textureMapping 50 gives 2. Each callback delivers one quad a, b, c, d whose four
		// corners share a single flat normal.
		new BuilderPr(data.item, layout.getScale(new Vector3()).scl(100f / data.item.textureMapping), (a0, a1, a2, au, av, b0, b1, b2, bu, bv, c0, c1, c2, cu, cv, d0, d1, d2, du, dv, nx, ny, nz, materialIndex, textureRotation) -> {
			final var a = new Vertex().setPosition(a0, a1, a2).setUV(au, av).setNormal(nx, ny, nz);
			final var b = new Vertex().setPosition(b0, b1, b2).setUV(bu, bv).setNormal(nx, ny, nz);
			final var c = new Vertex().setPosition(c0, c1, c2).setUV(cu, cv).setNormal(nx, ny, nz);
			final var d = new Vertex().setPosition(d0, d1, d2).setUV(du, dv).setNormal(nx, ny, nz);

			// The quad is split along the a–c diagonal; both (c, b, a) and (a, d, c) reverse the
			// a-b-c-d order, so the two halves keep one common winding.
			new BuilderTriangles(true)
				.add(c, b, a)
				.add(a, d, c)
				.create(converterData.builder, getShaderId(converterData, materialIndex));
		}).build();

		converterLayout.end(data);

		return null;
	}
}
