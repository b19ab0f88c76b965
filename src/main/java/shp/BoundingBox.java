package shp;

/**
 * An instance of this class represents a rectangular bounding box
 * over a shape object.
 */
public class BoundingBox {

    /** The left. */
    private double xmin;
    
    /** The right. */
    private double xmax;

    /** The bottom. */
    private double ymin;

    /** The top. */
    private double ymax;

    /** The height of the rectangle. */
    private double height;

    /** The width of the rectangle. */
    private double width;

    /**
     * Constructor.
     */
    public BoundingBox() {
    }

    /**
     * Constructor.
     *
     * @param xmin Left coordinate.
     * @param ymin Bottom coordinate.
     * @param xmax Right coordinate.
     * @param ymax Top coordinate.
     */
    public BoundingBox(double xmin, double ymin, double xmax, double ymax) {
        // Every coordinate change must be followed by computeHeightAndWidth, because width and
        // height are cached and the getters do not derive them.
        this.xmin = xmin;
        this.ymin = ymin;
        this.xmax = xmax;
        this.ymax = ymax;

        computeHeightAndWidth();
    }

    /**
     * Intersects our BoundingBox with another.
     *
     * @param bb BoundingBox to intersect with.
     *
     * @return boolean True if bounding boxes intersect.
     */
    public boolean intersects(BoundingBox bb)
    {
        double x, y, w, h;
        x = bb.getXMin();
        y = bb.getYMin();
        w = bb.getWidth();
        h = bb.getHeight();

        // Only the argument's size is checked. A zero or inverted width or height in bb means no
        // intersection, whatever this box holds.
        if (w <= 0 || h <= 0)
            return false;

        // The comparisons are strict, so boxes that only share an edge do not intersect. Example:
        // this box spans x 0..10 and bb starts at x = 10; then 10 < 0 + 10 fails.
        return (x + w > this.xmin && y + h > this.ymin && x < this.xmin + this.width && y < this.ymin + this.height);
    }
    
    /**
     * Compute height and width.
     */
    private void computeHeightAndWidth() {
        // If a max is set below its min, the result is negative, and intersects then treats that
        // box as empty.
        height = this.ymax - this.ymin;
        width  = this.xmax - this.xmin;
    }

    /**
     * Get height of bounding box.
     *
     * @return double Height of bounding box.
     */
    public double getHeight() {
        return height;
    }

    /**
     * Get width of bounding box.
     *
     * @return double Width of bounding box.
     */
    public double getWidth() {
        return width;
    }

    /**
     * Get left coordinate.
     *
     * @return double Left coordinate.
     */
    public double getXMin() {
        return xmin;
    }

    /**
     * Get right coordinate.
     *
     * @return double Right coordinate.
     */
    public double getXMax() {
        return xmax;
    }

    /**
     * Get bottom coordinate.
     *
     * @return double Bottom coordinate.
     */
    public double getYMin() {
        return ymin;
    }

    /**
     * Get top coordinate.
     *
     * @return double Top coordinate.
     */
    public double getYMax() {
        return ymax;
    }


    public double getCentroidX() {
        // This is the midpoint of the x extent. Example: xmin 2, xmax 6 gives 4.
        return this.xmin + (this.xmax - this.xmin) * 0.5;
    }

    public double getCentroidY() {
        return this.ymin + (this.ymax - this.ymin) * 0.5;
    }

    /**
     * Set left coordinate
     *
     * @param xmin Left position.
     */
    public void setXMin(double xmin) {
        this.xmin = xmin;
        computeHeightAndWidth();
    }

    /**
     * Set right coordinate.
     *
     * @param xmax Right coordinate.
     */
    public void setXMax(double xmax) {
       this.xmax = xmax;
       computeHeightAndWidth();
   }

    /**
     * Set bottom coordinate.
     *
     * @param ymin Bottom coordinate.
     */
    public void setYMin(double ymin) {
        this.ymin = ymin;
        computeHeightAndWidth();
    }

    /**
     * Set top coordinate.
     *
     * @param ymax Top coordinate.
     */
    public void setYMax(double ymax) {
        this.ymax = ymax;
        computeHeightAndWidth();
    }

    /**
     * Return whether or not a point lies within a bounding box with a limit.
     *
     * @param x Double x-coordinate of the point to test.
     * @param y Double y-coordinate of the point to test.
     * @param limit Double limit
     * @returns boolean True if point lies within the bounding box with the given limit.
     */
    public boolean containsPoint(double x, double y, double limit) {

        // The limit widens every side, and the edges count as inside. Limit 0 tests the plain box;
        // a negative limit shrinks it.
        if ((x >= this.getXMin() - limit) &&
                (x <= this.getXMax() + limit) &&
                (y >= this.getYMin() - limit) &&
                (y <= this.getYMax() + limit))
                return true;

        return false;
    }

    public boolean intersectYRange(double y) {
    	
    	// Both ends of the range are inclusive.
    	if ((y >= this.ymin) &&
        	(y <= this.ymax) )
    		return true;

    	return false;
    }

    public boolean intersectXRange(double x) {
    	
    	if ((x >= this.xmin) &&
        	(x <= this.xmax) )
    		return true;

    	return false;
    }

    public double getArea() {
    	// The area is computed from the coordinates, not from the cached sizes. It is negative if
    	// exactly one max lies below its min.
    	return (xmax - xmin) * (ymax - ymin);
    }
    
    @Override
	public String toString() {
    	return "BoundingBox (xmin: "  + xmin + " ymin: " + ymin + ") (xmax: " + xmax + " ymax: " + ymax + ")";    	
    	
    }
    
}
