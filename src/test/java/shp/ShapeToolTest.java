/*
 * Tests ShapeTool's geometry on hand-built shapes and on the four-polygon district map read from
 * disk. It covers signed shoelace areas and ring order, the mass centre, the shared border length,
 * three aggregation indices and evenFlow.
 */
package shp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import org.junit.Test;

public class ShapeToolTest {

    private final ShapeTool st = new ShapeTool();

    /**
     * The varargs are taken as x, y pairs. computeExtents runs last so that bounds queries work;
     * ShapeObjectTest reuses this helper.
     */
    static ShapeObject shape(int type, double... xy) {
        ShapeObject so = new ShapeObject(type);
        for (int i = 0; i < xy.length; i += 2) {
            so.addPoint(new Point(xy[i], xy[i + 1]));
        }
        so.computeExtents();
        return so;
    }

    static ArrayList<ShapeObject> map() throws Exception {
        // The map is reread on every call, so tests never share mutable shapes.
        return new Shapefile(ShapefileTest.MAP).getShapeObjects();
    }

    @Test
    public void areaAndRingOrderFollowTheShoelaceSign() throws Exception {
        double[] x = {0, 0, 1, 1}, y = {0, 1, 1, 0};
        // Going (0,0), (0,1), (1,1), (1,0) gives area +1 and counts as clockwise. The reversed
        // order gives -1 and counterclockwise, and two points give 0 and NOTDEFINED.
        assertEquals(1, st.getArea(x, y), 0);
        assertEquals(ShapeTool.CLOCKWISE, st.isClockwiseOrder(x, y));
        assertEquals(-1, st.getArea(new double[] {1, 1, 0, 0}, new double[] {0, 1, 1, 0}), 0);
        assertEquals(ShapeTool.COUNTERCLOCKWISE, st.isClockwiseOrder(new double[] {1, 1, 0, 0}, new double[] {0, 1, 1, 0}));
        assertEquals(0, st.getArea(new double[] {0, 1}, new double[] {0, 1}), 0);
        assertEquals(ShapeTool.NOTDEFINED, st.isClockwiseOrder(new double[] {0, 1}, new double[] {0, 1}));

        ShapeObject withHole = map().get(0);
        // The first map polygon's outer ring has area +1e8 and is clockwise; its hole ring has
        // area -3.6e7 and runs counterclockwise.
        assertEquals(1e8, st.getArea(withHole, 0), 0);
        assertEquals(-3.6e7, st.getArea(withHole, 1), 0);
        assertEquals(ShapeTool.CLOCKWISE, st.isClockwiseOrder(withHole, 0));
        assertEquals(ShapeTool.COUNTERCLOCKWISE, st.isClockwiseOrder(withHole, 1));
        ShapeObject line = shape(ShapeObject.POLYLINE, 0, 0, 0, 1, 1, 1);
        // A polyline part encloses no signed area, so its order is NOTDEFINED.
        assertEquals(0, st.getArea(line, 0), 0);
        assertEquals(ShapeTool.NOTDEFINED, st.isClockwiseOrder(line, 0));
    }

    @Test
    public void massCentreUsesTheFirstRing() throws Exception {
        Point p = st.getMassCentre(map().get(0));
        // (3555000, 5805000) is the centre of the outer ring alone.
        assertEquals(3555000, p.getX(), 1e-6);
        assertEquals(5805000, p.getY(), 1e-6);
        // A point shape's mass centre is the point itself, so both coordinates compare equal.
        p = st.getMassCentre(shape(ShapeObject.POINT, 3, 4));
        assertEquals(2, p.comparePoints(new Point(3, 4)));
    }

    @Test
    public void commonBorderRunsThroughSharedPoints() throws Exception {
        ArrayList<ShapeObject> map = map();
        // Objects 1 and 3 share a border 10000 long, while objects 0 and 3 share none.
        assertEquals(10000, st.getLegthOfCommenBorder(map.get(1), map.get(3)), 0);
        assertEquals(0, st.getLegthOfCommenBorder(map.get(0), map.get(3)), 0);
    }

    @Test
    public void aggregationIndices() {
        double[] x = {0, 200}, y = {0, 500};
        assertEquals(0.5, st.getAggregation(x, y, 5, 20), 1e-12);
        assertEquals(1.0, st.getAggregation(x, y, 30, 20), 1e-12);

        double[] four = {4, 4};
        assertEquals(1.0, st.getAggregation2(new double[] {1}, new double[] {1}, four, 1, 1, 0, 0, true), 0);
        assertEquals(0.0, st.getAggregation2(new double[] {500, 1500}, new double[] {500, 1500}, four, 2000, 2000, 0, 0, false), 1e-12);
        assertEquals(1.0, st.getAggregation2(new double[] {500, 600}, new double[] {500, 600}, four, 2000, 2000, 0, 0, true), 1e-12);

        // getAggregation3 is called with a null last argument here, and that must not fail.
        assertEquals(1.0, st.getAggregation3(new double[] {1}, new double[] {1}, 2, 2, 0, 0, null), 0);
        assertEquals(0.5, st.getAggregation3(new double[] {0, 2}, new double[] {0, 0}, 2, 2, 0, 0, null), 1e-12);
    }

    @Test
    public void evenFlowRunsFromConcentratedToEven() {
        // Equal shares give 1 and everything in one share gives 0. A single value gives 1, and all
        // zeros give 0 rather than NaN.
        assertEquals(1.0, st.evenFlow(new double[] {1, 1, 1, 1}), 1e-12);
        assertEquals(0.0, st.evenFlow(new double[] {1, 0, 0, 0}), 1e-12);
        assertEquals(1.0, st.evenFlow(new double[] {0.3}), 0);
        assertEquals(0.0, st.evenFlow(new double[] {0, 0}), 0);
    }
}
