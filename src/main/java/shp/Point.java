package shp;

/**
 * A point of a shape object in map coordinates.
 */
public class Point {

    /** x-coordinate. */
    private double x;

    /** y-coordinate. */
    private double y;

    /**
     * Constructor.
     */
    public Point() {
    }

    /**
     * Constructor.
     *
     * @param x x-coordinate.
     * @param y y-coordinate.
     */
    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * Compares the coordinates of two points.
     *
     * @param p Point to compare with.
     * @return int Number of equal coordinates: 0, 1 or 2 (same point).
     */
    public int comparePoints(Point p) {
        int result = 0;
        if (x == p.getX()) {
            result++;
        }
        if (y == p.getY()) {
            result++;
        }
        return result;
    }
}
