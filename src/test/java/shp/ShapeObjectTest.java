/*
 * Tests ShapeObject's neighbour and bounds queries on axis-aligned squares, built with
 * ShapeToolTest's shape helper.
 */
package shp;

import static org.junit.Assert.*;
import static shp.ShapeToolTest.shape;

import org.junit.Test;

public class ShapeObjectTest {

    static ShapeObject square(double x0, double y0, double x1, double y1) {
        // This is a closed five-point ring, with the first point repeated last.
        return shape(ShapeObject.POLYGON, x0, y0, x0, y1, x1, y1, x1, y0, x0, y0);
    }

    @Test
    public void neighboursShareAVertexInside() {
        ShapeObject a = square(0, 0, 10, 10);
        assertTrue(a.isNeighbour(square(5, 5, 15, 15)));
        assertTrue(square(5, 5, 15, 15).isNeighbour(a));
        assertFalse(a.isNeighbour(square(20, 20, 30, 30)));
        // The crossing bars overlap, yet neither is a neighbour of the other.
        assertFalse(square(0, 4, 10, 6).isNeighbour(square(4, 0, 6, 10)));
        assertFalse(a.isNeighbour(shape(ShapeObject.POLYLINE, 1, 1, 2, 2)));
    }

    @Test
    public void boundsDependOnTheShapeType() {
        ShapeObject point = shape(ShapeObject.POINT, 0, 0);
        // The distance from (0, 0) to (3, 4) is 5, so a radius of 5 reaches it and 4.9 does not.
        assertTrue(point.isPointinBounds(3, 4, 5));
        assertFalse(point.isPointinBounds(3, 4, 4.9));
        ShapeObject a = square(0, 0, 10, 10);
        assertTrue(a.isPointinBounds(11, 5, 1));
        assertFalse(a.isPointinBounds(11, 5, 0.5));
        assertFalse(shape(ShapeObject.POLYLINE, 0, 0, 10, 10).isPointinBounds(5, 5, 1));
        assertTrue(a.intersectBounds(square(9, 9, 20, 20), 0));
        // Squares that only touch at x = 10 do not intersect with margin 0.
        assertFalse(a.intersectBounds(square(10, 0, 20, 10), 0));
        // The bounding-box centre (5, 5) lies sqrt(2) from (6, 6).
        assertEquals(Math.sqrt(2), a.getDistToCentroidBB(6, 6), 1e-12);
    }
}
