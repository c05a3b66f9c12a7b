package com.obrera.library.model.converter.xml.cycles;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.obrera.library.model.item.Item;
import com.obrera.library.model.item.ItemLayout;
import com.obrera.library.model.item.helper.ItemLayout3DHelper;

/**
 * Wraps an item's geometry in a transform tag that places it as the 3D editor does: scale (a flip
 * is a negative scale), then rotation, then the position, lifted by the data's z offset. Layout y
 * and z are swapped, as the scene's y is the height. The matrix is written column by column.
 */
public class ToCyclesItemLayout {

	private final Matrix4 matrix = new Matrix4();
	private final Matrix4 matrixTemp = new Matrix4();
	private final Vector3 vector = new Vector3();
	private final ItemLayout layout = new ItemLayout();

	private synchronized String createMatrix(Item item, float zOffset) {
		ItemLayout3DHelper.item(item, layout);

		layout.getScale(vector).set(vector.x, vector.z, vector.y);
		if (layout.isFlippedHorizontally()) {
			vector.z *= -1;
		}
		if (layout.isFlippedVertically()) {
			vector.x *= -1;
		}
		matrix.setToScaling(vector);

		layout.getRotation(vector);
		matrix.mulLeft(matrixTemp.setToRotation(1, 0, 0, vector.x)
				.rotate(0, -1, 0, vector.y + (layout.isFlippedHorizontally() ^ layout.isFlippedVertically() ? 180 : 0))
				.rotate(0, 0, 1, vector.z));

		layout.getPosition(vector).set(vector.x, vector.z, vector.y);
		vector.y += zOffset;
		matrix.mulLeft(matrixTemp.setToTranslation(ItemLayout.to3DScale(vector)));

		final StringBuilder builder = new StringBuilder();
		for (int index = 0; index < matrix.val.length; index++) {
			builder.append(index == 0 ? "" : " ").append(matrix.val[index]);
		}
		return builder.toString();
	}

	public void begin(ToCyclesProject.ItemConverterData<? extends Item> data) {
		data.builder.begin("transform").set("matrix", createMatrix(data.item, data.zOffset));
	}

	public void end(ToCyclesProject.ItemConverterData<? extends Item> data) {
		data.builder.end("transform");
	}
}
