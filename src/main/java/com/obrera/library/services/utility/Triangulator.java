/*
 * Converts 2D polygons, optionally with holes, into flat triangle lists using one shared libtess2
 * tessellator. Input is interleaved x,y floats. Before tessellation the outer contour is forced
 * clockwise and each non-empty hole counter-clockwise, in the caller's arrays. Each output
 * triangle of six floats is then rewound to the requested direction.
 */
package com.obrera.library.services.utility;

import com.badlogic.gdx.math.Vector2;
import com.obrera.android.libtess2.Tessellator;

public class Triangulator {

	/**
	 * A single native tessellator serves the whole process, so every use of it is synchronised on
	 * this instance.
	 */
	private static final Tessellator tessellator = new Tessellator();

	public static float[] triangulate(Vector2[] contour, boolean useCameraWinding) {
		// Flattens the points to x0,y0,x1,y1,…, so n points become 2n floats.
		float[] fContours = new float[contour.length * 2];

		for (int i = 0; i < contour.length; i++) {
			fContours[i * 2] = contour[i].x;
			fContours[i * 2 + 1] = contour[i].y;
		}
		return triangulate(fContours, useCameraWinding);
	}

	public static float[] triangulate(float[] contour, boolean useCameraWinding) {
		return triangulate(contour, new float[0][0], useCameraWinding);
	}

	public static float[] triangulate(float[] contour, float[][] holes, boolean useCameraWinding) {
		int holeCount = 1;
		// The count starts at 1 for the outer contour and skips empty holes. For example, holes of
		// 8, 0 and 6 floats give three contours.
		for (float[] hole : holes) holeCount += hole.length > 0 ? 1 : 0;

		float[][] contours = new float[holeCount][];

		int contourIndex = 0;
		// Rewinds the caller's arrays in place, so callers see their contour and holes reordered
		// afterwards.
		setPolygonWinding(contour, false);
		contours[contourIndex] = contour;
		contourIndex++;
		for (float[] hole : holes) {
			if (hole.length > 0) {
				setPolygonWinding(hole, true);
				contours[contourIndex] = hole;
				contourIndex++;
			}
		}

		return triangulate(contours, useCameraWinding);
	}

	private static float[] triangulate(float[][] contours, boolean useCameraWinding) {
		if (contours == null || contours.length == 0)
			return new float[0];//No contours = no triangles

		float[] vertices;
		synchronized (tessellator) {
			vertices = tessellator.tessellate(contours);
		}

		// The tessellator's output is read as whole triangles of three x,y pairs each.
		return setTrianglesWinding(vertices, useCameraWinding);
	}

	private static float[] setTrianglesWinding(float[] vertices, boolean useCameraWinding) {
		// Each triangle is three x,y pairs, so the loop steps six floats at a time and rewinds
		// each triangle in place.
		int floatsPerTriangle = 3 * 2;
		for (int vertexOffset = 0; vertexOffset < vertices.length; vertexOffset += floatsPerTriangle)
			setPolygonWinding(vertices, useCameraWinding, vertexOffset, floatsPerTriangle);

		return vertices;
	}

	/** Change polygon winding order */
	public static void setPolygonWinding(float[] vertices, boolean counterClockWise) {
		setPolygonWinding(vertices, counterClockWise, 0, vertices.length);
	}

	/**
	 * index and length count floats, not points. Null or empty input is left untouched.
	 */
	private static void setPolygonWinding(float[] vertices, boolean counterClockWise, int index, int length) {
		if (vertices == null || vertices.length <= 0)
			return;

		boolean isClockWise = isPolygonWindingCW(vertices, index, length);

		if (isClockWise) {
			if (counterClockWise) {
				reversePolygonWinding(vertices, index, length);
			} else {
				// Do nothing.
			}
		} else {
			if (counterClockWise) {
				// Do nothing.
			} else {
				reversePolygonWinding(vertices, index, length);
			}
		}
	}

	/** Reverse polygon winding order */
	private static void reversePolygonWinding(float[] vertices, int index, int length) {

		float[] temp = new float[length];
		java.lang.System.arraycopy(vertices, index, temp, 0, length);

        int ndx = 0;
		// Walks the pairs from the back so the point order reverses while each x stays before its
		// y; for example, points a,b,c become c,b,a.
		for (int y = temp.length - 2; y >= 0; y = y - 2) {
			vertices[ndx++ + index] = temp[y];
			vertices[ndx++ + index] = temp[y + 1];
		}
	}

	/** @return true if given vertices contain polygon vertices with clock winding order direction */
	private static boolean isPolygonWindingCW(float[] vertices, int index, int length) {

		// Sums (x2 - x1) * (y2 + y1) over every edge, including the closing edge from the last
		// point to the first. A positive total means clockwise with y pointing up. Example:
		// (0,0),(0,1),(1,1),(1,0) gives 0 + 2 + 0 + 0 = 2, so the polygon is clockwise.
		float total = 0;
		for (int i = index; i < index + length - 2; i = i + 2) {
			float x1 = vertices[i];
			float y1 = vertices[i + 1];

			float x2 = vertices[i + 2];
			float y2 = vertices[i + 3];

			total += (x2 - x1) * (y2 + y1);
		}

		{
			float x1 = vertices[index + length - 2];
			float y1 = vertices[index + length - 1];

			float x2 = vertices[index];
			float y2 = vertices[index + 1];

			total += (x2 - x1) * (y2 + y1);
		}

		return total > 0;
	}
}
