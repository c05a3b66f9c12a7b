/*
 * Converts one wall item into three triangle meshes for Cycles: closing faces, the outside side
 * and the inside side. WallsBuilder3D builds the wall from the parent ground's walls info and
 * pushes triangles into the three collectors through the mesh callback. Only after a non-null
 * build are the two side shaders written and the meshes emitted inside the item's layout block.
 * Returns false for a hidden wall, a wall absent from the walls info or a null build, and true
 * once geometry was written.
 */
package com.obrera.library.model.converter.xml.cycles;

import com.obrera.library.math.RectanglesMergerKlipper;
import com.obrera.library.math.Vertex;
import com.obrera.library.model.converter.Converter;
import com.obrera.library.model.item.ItemGround;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.ItemWall;
import com.obrera.library.services.utility.TesselatorLibTess2;
import com.obrera.library.walls.WallsBuilder3D;
import com.obrera.library.walls.WallsBuilder3DMesh;
import com.obrera.library.walls.WallsInfo;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.editor3d.model.builder.WallHoles;

import org.jetbrains.annotations.NotNull;

public class ToCyclesWall implements Converter<ToCyclesProject.ItemConverterData<ItemWall>, Boolean> {
	/**
	 * Single shader name used by the closing faces of every wall; this class refers to it but does
	 * not write it.
	 */
	public final static String SHADER_WALL_CLOSE = "__wall_close__";
	private final static ToCyclesItemLayout converterLayout = new ToCyclesItemLayout();
	private final static ToCyclesItemMaterial converterMaterial = new ToCyclesItemMaterial();

	/**
	 * Name is keyed by the item's hashCode and the side. The material flag is the inverse of the
	 * side flag: outside = true reads getMaterialSide(false), outside = false reads
	 * getMaterialSide(true).
	 */
	private String createWallSideShader(ToCyclesProject.ItemConverterData<ItemWall> data, WallsInfoWall wall, boolean outside) throws Exception {
		final var name = "__wall_" + data.item.hashCode() + "_" + (outside ? "outside" : "inside");

		converterMaterial.convert(new ToCyclesItemMaterial.ItemConverterDataMaterial(data.builder, data.state, ((ItemWall)wall.getWall()).getMaterialSide(!outside), 0, name, data.item));

		return name;
	}

	@Override
	public Boolean convert(ToCyclesProject.ItemConverterData<ItemWall> data) throws Exception {
		if (data.item.hidden) return false;

		final var sideClose = new BuilderTriangles(false);
		final var sideOutside = new BuilderTriangles(true);
		final var sideInside = new BuilderTriangles(true);

		// Requires the wall's parent to be an ItemGround; any other parent type fails the cast
		// with a ClassCastException.
		final var wallsInfo = ((ItemGround)data.item.getParentItem()).getWallsInfo();
		final var wall = wallsInfo.get(data.item);

		if (wall == null) return false;

		// Requests all wall parts with the top closed, at 3D scale 1 / 100 = 0.01, with holes from
		// WallHoles; the callbacks below fill the three collectors while build() runs.
		final var builder = new WallsBuilder3D(
			wallsInfo,
			wall,
			WallsBuilder3D.WallPart.All,
			WallsBuilder3D.WallPart.CloseTop,
			ItemLayout.to3DScale(1),
			WallHoles.INSTANCE.create(wall),
			TesselatorLibTess2.INSTANCE,
			RectanglesMergerKlipper.INSTANCE,
			new WallsBuilder3DMesh() {
				@Override
				public void buildSide(@NotNull Vertex a, @NotNull Vertex b, @NotNull Vertex c, boolean outside) {
					(outside ? sideOutside : sideInside).add(b, a, c);
				}

				@Override
				public void buildClose(@NotNull Vertex a, @NotNull Vertex b, @NotNull Vertex c) {
					sideClose.add(c, b, a);
				}
			});

		// Returning here, before any shader is written, means a failed build leaves nothing in the
		// output.
		if (builder.build() == null) return false;

		final String sideOutsideShader = createWallSideShader(data, wall, true);
		final String sideInsideShader = createWallSideShader(data, wall, false);

		final var converterData = new ToCyclesProject.ItemConverterData<>(data.builder, data.state, data.item, data.zOffset);
		converterLayout.begin(data);

		sideClose.create(converterData.builder, SHADER_WALL_CLOSE);
		sideOutside.create(converterData.builder, sideOutsideShader);
		sideInside.create(converterData.builder, sideInsideShader);

		converterLayout.end(data);

		return true;
	}
}
