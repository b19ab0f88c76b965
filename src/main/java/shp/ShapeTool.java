/*
 * Computes plane geometry and spatial scores for shapefile objects: signed ring area, winding
 * order, distances, polygon centroid, a shared-vertex border length, three aggregation scores for
 * sets of coordinates, and a lookup of the object under a world position. The ShapeObject
 * overloads of getArea and isClockwiseOrder copy one part's points into coordinate arrays and then
 * call the array versions. The first three aggregation methods take coordinates and bounding-box
 * values from the caller and print intermediate values to standard output. No instance state is
 * kept, so each method depends only on its arguments.
 */
package shp;

import java.util.Iterator;
import java.util.Vector;

/**
 * bietet verschiedene Methoden für ShapeFile Berechnungen an.
 */

public class ShapeTool {

    /**
     * Results of isClockwiseOrder; NOTDEFINED is returned for fewer than three points or for a
     * non-polygon object.
     */
    public static final int NOTDEFINED = 0;
    public static final int CLOCKWISE = 1;
    public static final int COUNTERCLOCKWISE = -1;

    public ShapeTool() {
    }

    /**
     * Shoelace formula over the closed ring, where the last point joins the first; dividing by -2
     * makes clockwise rings positive. Example: counterclockwise square (0,0),(1,0),(1,1),(0,1)
     * sums 0+1+1+0 = 2, giving -1. y must be at least as long as x.
     */
    public double getArea(double[] x, double[] y) {

        int n = x.length;
        if (n < 3) {
            return 0.;
        }

        int i;
        double area = 0;
        for (i = 0; i < n - 1; i++) {
            area += (x[i] * y[i + 1] - x[i + 1] * y[i]);
        }
        area += (x[n - 1] * y[0] - x[0] * y[n - 1]);
        return area / -2.;
    }

    /**
     * A part runs from getPart(part) to just before the next part's start, or to the last point
     * for the last part. Example: part offsets {0,5} with 9 points give part 0 as points 0..4 and
     * part 1 as 5..8. Non-polygons yield 0.
     */
    public double getArea(ShapeObject o, int part) {
        if (o.getType() == ShapeObject.POLYGON) {
            int pstart, pend;
            int np = o.getPointCount();

            if (part < o.getPartCount() - 1) {
                pstart = o.getPart(part);
                pend = o.getPart(part + 1) - 1;
            } else {
                pstart = o.getPart(part);
                pend = np - 1;
            }

            int ninp = pend - pstart + 1;
            double x[] = new double[ninp];
            double y[] = new double[ninp];

            int index = 0;
            for (int j = pstart; j <= pend; j++) {
                x[index] = o.getPoint(j).getX();
                y[index] = o.getPoint(j).getY();
                index++;
            }
            return getArea(x, y);
        }
        return 0.;
    }

    /**
     * Fewer than three points have no winding and return NOTDEFINED.
     */
    public int isClockwiseOrder(double[] x, double[] y) {

        int n = x.length;
        if (n < 3) {
            return NOTDEFINED;
        }

        int i;
        double area = 0;
        for (i = 0; i < n - 1; i++) {
            area += (x[i] * y[i + 1] - x[i + 1] * y[i]);
        }
        area += (x[n - 1] * y[0] - x[0] * y[n - 1]);

        // Uses the same sum as getArea without the -2 divisor, so a negative sum here matches a
        // positive getArea, a clockwise ring. A zero sum counts as COUNTERCLOCKWISE.
        if (area < 0.) {
            return CLOCKWISE;
        } else {
            return COUNTERCLOCKWISE;
        }
    }

    /**
     * Selects the part's points exactly as getArea(ShapeObject, int) does; non-polygons return
     * NOTDEFINED.
     */
    public int isClockwiseOrder(ShapeObject o, int part) {
        if (o.getType() == ShapeObject.POLYGON) {
            int pstart, pend;
            int np = o.getPointCount();

            if (part < o.getPartCount() - 1) {
                pstart = o.getPart(part);
                pend = o.getPart(part + 1) - 1;
            } else {
                pstart = o.getPart(part);
                pend = np - 1;
            }

            int ninp = pend - pstart + 1;
            double x[] = new double[ninp];
            double y[] = new double[ninp];

            int index = 0;
            for (int j = pstart; j <= pend; j++) {
                x[index] = o.getPoint(j).getX();
                y[index] = o.getPoint(j).getY();
                index++;
            }
            return isClockwiseOrder(x, y);
        }
        return NOTDEFINED;
    }

    public double getDist(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Squared distance without the square root, enough for comparing distances; (0,0) to (3,4)
     * gives 25 where getDist gives 5.
     */
    public double getDistNoSquare(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return dx * dx + dy * dy;
    }

    // Gravity
    public Point getMassCentre(ShapeObject o) {
        // Polygon centroid: cross products of consecutive points are summed into twice the area
        // and weight the coordinate sums, which are then divided by six times the area. A
        // one-point object returns that point.
        Point result = new Point();
        Point p1, p2;
        double area = 0;
        double cx = 0, cy = 0, cp = 0;

        if (o.getPointCount() == 1) {
            result.setX(o.getPoint(0).getX());
            result.setY(o.getPoint(0).getY());
            return result;
        }

        int n;
        // Spezial case for Multi Polys
        if (o.getPartCount() > 1) {
            // For multi-part objects only the first part, the points before getPart(1), is used.
            n = o.getPart(1);
        } else {
            n = o.getPointCount();
        }

        for (int i = 0; i < n - 1; i++) {
            p1 = o.getPoint(i);
            p2 = o.getPoint(i + 1);

            cp = p1.getX() * p2.getY() - p2.getX() * p1.getY();
            area += cp;
            cx += (p1.getX() + p2.getX()) * cp;
            cy += (p1.getY() + p2.getY()) * cp;
        }

        p1 = o.getPoint(n - 1);
        p2 = o.getPoint(0);

        cp = p1.getX() * p2.getY() - p2.getX() * p1.getY();

        cx += (p1.getX() + p2.getX()) * cp;
        cy += (p1.getY() + p2.getY()) * cp;

        area += cp;
        area *= 0.5;

        // Example: counterclockwise unit square gives area 1 and coordinate sums 3 and 3, so the
        // centre is (0.5, 0.5). A zero area, such as collinear points, yields non-finite
        // coordinates.
        cx = 1 / (6 * area) * cx;
        cy = 1 / (6 * area) * cy;

        result.setX(cx);
        result.setY(cy);

        return result;
    }

    /**
     * Collects each point of o1 for which comparePoints returns 2 against a point of o2, once per
     * matching o2 point, then sums distances between successive collected points in o1's order.
     * Fewer than two matches give 0.
     */
    public double getLegthOfCommenBorder(ShapeObject o1, ShapeObject o2) {
        double result = 0;
        Vector<Point> cp = new Vector<Point>();

        for (int i = 0; i < o1.getPointCount(); i++) {
            for (int j = 0; j < o2.getPointCount(); j++) {
                if (o1.getPoint(i).comparePoints(o2.getPoint(j)) == 2) {
                    cp.add(o1.getPoint(i));
                }
            }
        }

        for (int i = 0; i < cp.size() - 1; i++) {
            result += getDist(cp.get(i).getX(), cp.get(i).getY(), cp.get(i + 1).getX(), cp.get(i + 1).getY());
        }

        return result;
    }

    /**
     * calculates the aggregation of shapes
     *
     * @param x x-cordinates of polygons
     * @param y y-cordinates of polygons
     * @param ha_sel selected area
     * @param ha_total total area
     */
    public double getAggregation(double[] x, double[] y, double ha_sel, double ha_total) {

        // Averages ha_sel over the box area and one minus box area over ha_total, capped at 1.
        // Example: a 200 x 100 box is 2 ha; with ha_sel 1 and ha_total 10 the scores are 0.5 and
        // 0.8, giving 0.65.
        double result = 0.0;

        double xmin = Double.POSITIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;

        // Centroid-Bounding Box of selected shapes (m)
        for (int i = 0; i < x.length; i++) {
            // x
            if (x[i] > xmax) {
                xmax = x[i];
            }
            if (x[i] < xmin) {
                xmin = x[i];
            }

            // y
            if (y[i] > ymax) {
                ymax = y[i];
            }
            if (y[i] < ymin) {
                ymin = y[i];
            }
        }

        // Box area in square units divided by 10000 gives hectares, the unit of ha_sel and
        // ha_total.
        double area_ha = (xmax - xmin) * (ymax - ymin) / 10000.0; // [ha]

        // area-score
        result = ha_sel / area_ha;
        System.out.println("selha/bbha: " + result);

        // aggregation-weight
        double result2 = 1.0 - (area_ha / ha_total);
        System.out.println("ha_total/bbha: " + result2);

        // weighted sum
        result = (0.5) * result + (0.5) * result2;

        if (result > 1.0) {
            result = 1.0;
        }

        return result;
    }

    /**
     * Even Flow Index (Evenness)
     *
     * @param x x-cordinates of polygons
     * @param y y-cordinates of polygons
     */
    public double getAggregation2(double[] x, double[] y,
            double[] ha_sel, double xmaxbb, double ymaxbb, double xminbb, double yminbb, boolean weighted) {

        // Bins coordinates along each axis into equal intervals, turns the bins into shares and
        // scores their evenness with evenFlow. A single coordinate returns 1. ha_sel must be at
        // least as long as x.
        if (x.length == 1) {
            return 1.0;
        }

        double result = 0.0;
        double[] areaperc_x;
        double[] areaperc_y;

        double msss = 0.0;
        int i, j;

        for (i = 0; i < ha_sel.length; i++) {
            msss += (ha_sel[i]);
        }

        // average stand size in m2 and sqrt
        msss = Math.sqrt((msss / ha_sel.length) * 10000.0);

        // intervalls
        msss = 5.0 * msss;

        System.out.println("intervall: " + msss);

        // Truncation drops any remainder: a 3500-wide box with 1000 intervals gives 3 bins. A box
        // narrower than one interval gives no bins, and evenFlow then returns 0 for that axis.
        int nx = (int) ((xmaxbb - xminbb) / msss);
        int ny = (int) ((ymaxbb - yminbb) / msss);
        System.out.println("nx, ny: " + nx + ", " + ny);

        areaperc_x = new double[nx];
        areaperc_y = new double[ny];

        double lower;
        double upper;
        double sum = 0.0;

        // calculate axes
        for (i = 0; i < x.length; i++) {

            // sum adds every stand's area, including stands outside all bins.
            sum += ha_sel[i];

            // x-axe
            lower = xminbb;
            upper = xminbb + msss;

            // Bin j covers the half-open range from xminbb + j intervals to xminbb + (j+1)
            // intervals.
            for (j = 0; j < nx; j++) {
                if (x[i] >= lower && x[i] < upper) {
                    if (weighted) {
                        areaperc_x[j] += ha_sel[i];
                    } else {
                        areaperc_x[j] += 1.0;
                    }
                }
                lower += msss;
                upper += msss;
            }

        }

        for (i = 0; i < y.length; i++) {

            // y-axe
            lower = yminbb;
            upper = yminbb + msss;

            for (j = 0; j < ny; j++) {
                if (y[i] >= lower && y[i] < upper) {
                    if (weighted) {
                        areaperc_y[j] += ha_sel[i];
                    } else {
                        areaperc_y[j] += 1.0;
                    }
                }
                lower += msss;
                upper += msss;
            }

        }

        // calc parts
        for (i = 0; i < nx; i++) {
            areaperc_x[i] /= sum;
        }
        for (i = 0; i < ny; i++) {
            areaperc_y[i] /= sum;
        }

        // calculate evennes index for each axe and combine
        double efx = 0.0;
        double efy = 0.0;
        efx = evenFlow(areaperc_x);
        efy = evenFlow(areaperc_y);

        System.out.println("ef x: " + efx + "  ef y: " + efy);

        // evenFlow gives 1 for an even spread and 0 for all weight in one bin, so the result is 0
        // for evenly spread stands and 1 for stands in one bin on both axes.
        result = 1 - ((efx + efy) * (0.5)); // normalize

        return result;
    }

    /**
     * Even Flow Index (Evenness)
     *
     * @param dist distribution over the intervals of one axis
     */
    public double evenFlow(double[] dist) {

        // Sums the absolute differences between each bin's share and the equal share 1/n, scaled
        // by their largest possible value. A single bin returns 1; a zero or negative total
        // returns 0.
        if (dist.length == 1) {
            return 1.0; // if one-dim, then aggregated - agg=0
        }

        double result = 0.0;
        int i;

        double n = dist.length;
        double m = 1.0 / n;
        double sum = 0.0;

        // calc sum first
        for (i = 0; i < dist.length; i++) {
            sum += dist[i];
        }

        if (sum <= 0.0) {
            return 0.0; // no given values
        }

        for (i = dist.length - 1; i >= 0; i--) {
            result += Math.abs(m - dist[i] / sum);
        }

        // The largest deviation sum, reached when all weight sits in one bin. Example: n = 4 gives
        // 0.75 + 3 x 0.25 = 1.5 = 1 + 2/4, so the result is 0.
        double dmax = 1 + (n - 2) / n;
        return (1 - result / dmax);
    }

    /**
     * calculates the aggregation of shapes
     *
     * @param x x-cordinates of polygons
     * @param y y-cordinates of polygons
     */
    public double getAggregation3(double[] x, double[] y,
            double xmaxbb, double ymaxbb, double xminbb, double yminbb, double[] standsize_sqrt_m) {

        // md is the squared half-diagonal of the box. The result is one minus the mean squared
        // distance of the points from their mean coordinate over md. Example: box 0..200 both ways
        // gives md 20000; points (0,0) and (200,200) give mean distance 20000 and result 0,
        // coinciding points give 1.
        if (x.length == 1) {
            return 1.0;
        }

        // squared distance from the bounding box corner to its centre
        double md = getDistNoSquare(xminbb, yminbb, xminbb + (xmaxbb - xminbb) * 0.5, yminbb + (ymaxbb - yminbb) * 0.5);
        System.out.println("maxd: " + md);

        // Mittlere Koordinaten
        double sumx = 0.0;
        double sumy = 0.0;

        for (int i = 0; i < x.length; i++) {
            sumx += x[i];
            sumy += y[i];
        }

        sumx /= x.length;
        sumy /= x.length;

        System.out.println("centroid: " + sumx + " - " + sumy);

        // Abstand zu allen Punkten
        double distsum = 0.0;
        for (int i = 0; i < x.length; i++) {
            distsum += getDistNoSquare(x[i], y[i], sumx, sumy);
        }

        // Durschnittliche Distanz zum Cluster-Zentrum
        distsum /= x.length;

        return (1.0 - ((distsum) / md));
    }

    /**
     * Returns 1 for every call.
     */
    public double getAggregation4() {
        return 1;
    }

    /**
     * First keeps objects for which isPointinBounds(resx, resy, 0) holds, then among those picks
     * the one whose getDistToCentroidBB is smallest. Returns null for a null shapefile or when
     * nothing qualifies.
     */
    public ShapeObject getNearestObjByWorldCoordinates(Shapefile shp, double resx, double resy) {
        ShapeObject result = null;

        if (shp != null) {
            // Alle Shape-Objekte durchlaufen
            Iterator<ShapeObject> itrShapeObjects = shp.getShapeObjects().iterator();

            // Alle Shape-Objekte speichern, die für einen Punkt möglich sind
            Vector<ShapeObject> possiblepolys = new Vector<ShapeObject>();
            ShapeObject obj = null;

            while (itrShapeObjects.hasNext()) {
                obj = itrShapeObjects.next();

                // Wenn Punkt (Typ 1): Vergleich mit X-Y oder Polygon mit Boundingbox
                if (obj.getType() != ShapeObject.POINT) {
                    if (obj.isPointinBounds(resx, resy, 0)) {
                        possiblepolys.add(obj);
                    }
                } else {
                    if (obj.isPointinBounds(resx, resy, 0)) {
                        possiblepolys.add(obj);
                    }
                }
            }

            // Nun alle möglichen Poly's durchlaufen und auf Point-in-Polygon checken
            double olddist = Double.POSITIVE_INFINITY, dist = 0;
            for (int i = 0; i < possiblepolys.size(); i++) {
                obj = possiblepolys.get(i);

                if (obj.getType() != ShapeObject.POINT) {
                    // Non-point objects must also contain the position. POINT objects pass on
                    // the bounds test alone.
                    if (obj.isPointInPolygon(resx, resy)) {
                        // Dist to Center
                        dist = obj.getDistToCentroidBB(resx, resy);

                        if (dist < olddist) {
                            result = obj;
                            olddist = dist;
                        }
                    }
                } else {
                    // Dist to Center
                    dist = obj.getDistToCentroidBB(resx, resy);

                    if (dist < olddist) {
                        result = obj;
                        olddist = dist;
                    }
                }
            }
        }

        return result;
    }
}
