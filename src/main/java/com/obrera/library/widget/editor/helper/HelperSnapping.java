/*
 * Snaps editor points and rectangle sizes to the view's grid and finds windows that overlap a
 * wall. Each snap method does nothing when viewOptions.gridSnap is false. Otherwise it rounds
 * coordinates to the nearest multiple of gridSize, and the line-segment and diagonal variants then
 * move the result back onto a line by intersecting it with grid-aligned lines. All methods reuse
 * the instance's scratch vectors and polygon, so one instance must not be used by two threads at
 * once.
 */
package com.obrera.library.widget.editor.helper;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.obrera.library.math.LineSegment;
import com.obrera.library.math.Vector2;
import com.obrera.library.model.item.ItemWindow;
import com.obrera.library.services.Rectangle;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.LinkedList;
import java.util.List;

public class HelperSnapping {

	/**
	 * Scratch objects reused by every call to avoid allocation; their contents are overwritten
	 * each time and mean nothing between calls.
	 */
	private final Polygon polygon = new Polygon();
	private final Vector2 vector = new Vector2();
	private final Vector2 vector0 = new Vector2();
	private final Vector2 vector1 = new Vector2();
	private final Vector2 vector2 = new Vector2();
	private final Vector2 vector3 = new Vector2();
	private final Vector2 vectorOuter = new Vector2();
	private final Vector2 vectorInner = new Vector2();

	private boolean isModelIntersectingWithPolygon(ItemWindow model, Polygon polygon) {
		// The window writes its outline into the shared polygon, so that polygon only holds the
		// most recent window.
		return isPolygonsIntersecting(model.getPolygon(this.polygon), polygon);
	}

	private boolean isPolygonsIntersecting(Polygon polygon1, Polygon polygon2) {
		if(polygon1 == null) {
			return false;
		} else if(polygon2 == null) {
			return false;
		} else {
			// The overlap test is for convex polygons, so both outlines are treated as convex; a
			// null outline counts as no overlap.
			return Intersector.overlapConvexPolygons(polygon1, polygon2);
		}
	}

	/**
	 * Keeps the windows in array order that overlap the wall outline built from
	 * getPolygonPoints(true).
	 */
	public List<ItemWindow> getAttachedWindows(WallsInfoWall wall, ItemWindow[] windows) {
		List<ItemWindow> output = new LinkedList();
		Polygon polygonWall = new Polygon(wall.getPolygonPoints(true));
		for(ItemWindow window: windows) {
			if(isModelIntersectingWithPolygon(window, polygonWall)) {
				output.add(window);
			}
		}
		return output;
	}

	/**
	 * Moves point to where the segment's line crosses the nearest vertical or horizontal grid
	 * line, and changes and returns the same point.
	 */
	public Vector2 snapToGridAxisPointOnLineSegment(ViewOptions viewOptions, Vector2 point, LineSegment lineSegment) {
		if(viewOptions.gridSnap) {
			// Vertical
			vector0.set(
				snapToGridPointCoordinate(viewOptions, point.x),
				point.y
			);
			// Together, vector0 and vector1 define the vertical line x = snapped x.
			vector1.set(vector0.x, 0); // Y does not matter here

			com.obrera.library.math.Intersector intersector = com.obrera.library.math.Intersector.INSTANCE;
			boolean foundInner = intersector.intersectLines(
				lineSegment.getStart(), lineSegment.getEnd(),
				vector0, vector1,
				vectorInner
			);

			// Horizontal
			vector0.set(
				point.x,
				snapToGridPointCoordinate(viewOptions, point.y)
			);
			vector1.set(0, vector0.y); // X does not matter here

			boolean foundOuter = intersector.intersectLines(
				lineSegment.getStart(), lineSegment.getEnd(),
				vector0, vector1,
				vectorOuter
			);

			// When both crossings exist, the one closer to the original point wins; if neither
			// exists, point stays unchanged.
			if(foundInner && foundOuter) {
				point.set(vector.set(point).sub(vectorOuter).len() < vector.set(point).sub(vectorInner).len() ?
					vectorOuter : vectorInner
				);
			} else if(foundOuter) {
				point.set(vectorOuter);
			} else if(foundInner) {
				point.set(vectorInner);
			}
		}
		return point;
	}

	public Vector2 snapToGridPoint(ViewOptions viewOptions, Vector2 output) {
		if (viewOptions.gridSnap) {
			output.set(
				snapToGridPointCoordinate(viewOptions, output.x),
				snapToGridPointCoordinate(viewOptions, output.y)
			);
		}
		return output;
	}

	public float snapToGridPointCoordinate(ViewOptions viewOptions, float value) {
		// Rounds to the nearest multiple of gridSize; with a gridSize of 0.5, 1.3 becomes
		// round(2.6) * 0.5 = 1.5.
		return viewOptions.gridSnap ? Math.round(value / viewOptions.gridSize) * viewOptions.gridSize : value;
	}

	/**
	 * Snaps the far corner to the grid and resizes the rectangle along the start-to-end line, so
	 * its shape is kept.
	 */
	public void snapToGridRectangleSizeDiagonal(ViewOptions viewOptions, Rectangle rectangle) {
		if (viewOptions.gridSnap) {
			rectangle.getSideStart(Rectangle.Side.Top, vector0);
			rectangle.getSideEnd(Rectangle.Side.Bottom, vector1);
			snapToGridPoint(viewOptions, vector.set(vector1));

			// A diagonal of 0 means neither grid line crossed, and the size is left as it was.
			float diagonal = 0, found;
			com.obrera.library.math.Intersector intersector = com.obrera.library.math.Intersector.INSTANCE;

			// Vertical line through the snapped corner
			if (intersector.intersectLines(
				vector0.x, vector0.y, vector1.x, vector1.y,
				vector.x, vector.y, vector.x, vector.y + 1,
				vectorOuter
			)) {
				found = vectorOuter.sub(vector0).len();
				diagonal = found;
			}

			// Horizontal line through the snapped corner
			if (intersector.intersectLines(
					vector0.x, vector0.y, vector1.x, vector1.y,
					vector.x, vector.y, vector.x + 1, vector.y,
					vectorOuter
			)) {
				found = vectorOuter.sub(vector0).len();
				// Takes the larger of the two distances, so the corner reaches the farther grid
				// line.
				diagonal = Math.max(diagonal, found);
			}

			if(diagonal > 0) {
				rectangle.setSizeByDiagonalFromTopLeft(diagonal);
			}
		}
	}

	/**
	 * Snaps the start of the side opposite the given side, then sets the size to its distance from
	 * that side; distances of 0 or less are ignored.
	 */
	public void snapToGridRectangleSizeFromSide(ViewOptions viewOptions, Rectangle rectangle, Rectangle.Side side) {
		if (viewOptions.gridSnap) {
			snapToGridPoint(viewOptions,
				rectangle.getSideStart(
					Rectangle.getSideOpposite(side),
					vector
				)
			);

			float value = rectangle.getPointDistanceFromSide(side, vector);

			if(value > 0) {
				rectangle.setSizeFromSide(side, value);
			}
		}
	}
}
