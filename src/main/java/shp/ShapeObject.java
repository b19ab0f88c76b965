package shp;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * A shape object is a unit containing a specific shape geometry and possibly
 * one or more records describing additional properties of the geometry. If,
 * for example, a map displays tarred roads as black lines, dirt roads as red
 * lines and railroad tracks as black dashed lines, the meaning (dirt road or
 * railroad track) cannot be described by the geometry type (line). Therefore,
 * the shape object also stores the corresponding record, which could contain
 * this information.
 * 
 */
public class ShapeObject {

	/** This object type is undefined */
	public static final int UNDEFINED = 0;

	/** This object type is a point */
	public static final int POINT = 1;

	/** This object type is consisting of multiple points */
	public static final int MULTIPOINT = 8;

	/** This object type is consisting of one or more polylines */
	public static final int POLYLINE = 3;

	/** This object type is consisting of a polygons */
	public static final int POLYGON = 5;

	/** This list holds our points */
	private ArrayList<Point> points;

	/** This list holds the starting indices of our subparts */
	private ArrayList<Integer> parts;

	/** This records describes our object */
	private Record record;

	/** This bounding box describes the dimensions of a shape object */
	private BoundingBox bounds;

	/** The mass centre of the geom (meant as a weight) */
	private Point masscentre;

	/** Constant for the default limit for a intersect-testing */
	protected static final int DEFAULT_LIMIT = 10;

	/** The shape type */
	private int type;
	
	/** The centroid of the polygon/polyline extent */
	private Point centroid;
	
	/** Boolean attribute to mark that there is a clockwise part 
	 * present in this shape, which means that this part is an "island"
	 */
	public boolean hasClockwisePart = false;
	
	/* An array of boolean to store the direction of the parts
	*/
	public boolean[] isPartClockwise;
	
	/**
	 * Constructor.
	 */
	public ShapeObject() {
		points = new ArrayList<>();
		parts = new ArrayList<>();
		record = new Record();
		bounds = new BoundingBox();
		type = UNDEFINED;
		// The parts list always starts with index 0, so the first part begins at point 0. addPart
		// ignores 0 to keep this entry unique.
		parts.add(new Integer(0));
	}

	/**
	 * Constructor.
	 * 
	 * @param type Shape type.
	 */
	public ShapeObject(int type) {
		points = new ArrayList<>();
		parts = new ArrayList<>();
		record = new Record();
		bounds = new BoundingBox();
		this.type = type;

		// POINT objects start with no parts, so getPartCount returns 0 for them.
		if (this.type != POINT)
			parts.add(new Integer(0));
	}

	/**
	 * Test if a point is in the bounds of the current Object, i.e. within the
	 * given distance of a point object or within the bounding box of a polygon.
	 * 
	 * @param x
	 * @param y
	 * @param limit
	 * @returns true if point is in the extents (+/- limit) of the polygon or
	 *          within limit of the point, false otherwise
	 */
	public boolean isPointinBounds(double x, double y, double limit) {

		double px;
		double py;

		switch (type) {

		case POINT:
			// distance between 2 points
			px = getPoint(0).getX();
			py = getPoint(0).getY();
			if (Math.sqrt((px - x) * (px - x) + (py - y) * (py - y)) <= limit) {
				return true;
			}
			break;

		// Polygons use only their bounding box widened by limit. POLYLINE, MULTIPOINT and
		// UNDEFINED always fall through to false.
		case POLYGON:
			return getBoundingBox().containsPoint(x, y, limit);
		}
		return false;
	}

	/**
	 * Test if a point is in the bounds of the current polygon i.e. within the
	 * bounding box and within the polygon .
	 * 
	 * @param x
	 * @param y
	 * @returns true if point is in the polygon, false otherwise
	 */
	public boolean isPointInBoundsAndPolygon(double x, double y) {

		// firts, test if point is within the bounding box
		if (isPointinBounds(x, y, 0)) {
			// if yes, test if point in polygon
			int i = 0;
			int j = 0;
			int c = 0;

			// All points are treated as one ring, ignoring parts and holes. The limit 0 bounds
			// check above already rejects every type except POLYGON and exact POINT matches.
			int m = this.getPointCount();
			ArrayList<Point> pa = this.getPoints();
			Point[] pp = new Point[m];
			pp = pa.toArray(pp);
			boolean answer = false;


			// j trails i, starting at the last vertex, so the closing edge is included. Each edge
			// crossed by a ray running right from (x, y) toggles c. The half-open y test skips
			// horizontal edges before the division, so it never divides by zero.
			for (j = m - 1, i = 0; i < m; j = i++) {
				if ((pp[i].getY() <= y && y < pp[j].getY() || pp[j].getY() <= y
						&& y < pp[i].getY())
						&& (x < (pp[j].getX() - pp[i].getX()) * (y - pp[i].getY())
								/ (pp[j].getY() - pp[i].getY()) + pp[i].getX()))
					if (c == 0)
						c = 1;
					else
						c = 0;
			}
			if (c == 0) {
				answer = false;
			}
			else {
				answer = true;
			}
			return answer;

		}
		return false;
	}

	/** 
	 * Returns true if no point is inside a hole of the polygon,
	 * and the point is inside one or more polygons parts
	 * @param x	x-coordinate of the point to test
	 * @param y	y-coordinate of the point to test
	 */
	public boolean isPointInPolygon(double x, double y) {
		int ninp = 0;
		int np = getPointCount(); // Anzahl Punkte insgesamt
		Point[] pp;
		// A counterclockwise part that contains the point is treated as a hole and ends the test
		// with false. isPartClockwise must then hold one entry per part.
		if (this.hasClockwisePart == true) {
			int ipc = 0; //number of subparts that contain the point
			// find point within which part
			for (int i = 0; i < getPartCount(); i++) {
				int pstart, pend;
				// Part i runs from its start to one before the next start; the last part runs to
				// the final point. Example: parts [0, 5] with 9 points give 0..4 and 5..8.
				if (i < getPartCount() - 1) {
					pstart = getPart(i);
					pend = getPart(i + 1) - 1;
				} else {
					pstart = getPart(i);
					pend = np - 1;
				}
				ninp = pend - pstart + 1;
				pp = new Point[ninp];
				int index = 0;
				for (int j = pstart; j <= pend; j++) {
					pp[index] = getPoint(j);
					index++;
				}
				if (isPointInPolygon(x, y, pp)) {
					if (!isPartClockwise[i]) {
						return false;
					}
					else {
						ipc++;
					}
				}
			}
	        if (ipc == 0) {
	               return false; //point lies in no subpart
	           }
	           else {
	        	   return true;//point lies within a subpart
	           }
		}
		else {	//there is no clockwise part within the polygon
			//at least one anticlockwise part
			// is enough
			for (int i = 0; i < getPartCount(); i++) {
				int pstart, pend;
				if (i < getPartCount() - 1) {
					pstart = getPart(i);
					pend = getPart(i + 1) - 1;
				} else {
					pstart = getPart(i);
					pend = np - 1;
				}
				ninp = pend - pstart + 1;
				pp = new Point[ninp];
				int index = 0;
				for (int j = pstart; j <= pend; j++) {
					pp[index] = getPoint(j);
					index++;
				}
				if (isPointInPolygon(x, y, pp)) {
					return true;
				}

			}
		}
		return false;
	}
	/**
	 * This method tests if a point x,y lies in a polygon defined by an array
	 * of points
	 * @param x
	 * @param y
	 * @param pp
	 * @return true if the point lies inside the polygon, false otherwise
	 */
    public boolean isPointInPolygon(double x, double y, Point[] pp) 
    {
        int i = 0;
        int j = 0;
        int c = 0;
        int ninp = pp.length;
        boolean answer = false;

        // This is the same crossing-parity test on a single ring. An empty array gives false.
        for (j = ninp - 1, i = 0; i < ninp; j = i++) {
            if ((pp[i].getY() <= y && y < pp[j].getY() || pp[j].getY() <= y
                    && y < pp[i].getY())
                    && (x < (pp[j].getX() - pp[i].getX()) * (y - pp[i].getY())
                            / (pp[j].getY() - pp[i].getY()) + pp[i].getX()))
                if (c == 0)
                    c = 1;
                else
                    c = 0;
        }
        if (c == 0) {
            answer = false;
        }
        else {
            answer = true;
        }
        return answer;
    }
	/**
	 * Computes the Euclidian distance between a point x,y and the centroid of the
	 * bounding box of a polygon or polyline
	 * @param x
	 * @param y
	 * @returns the distance
	 */
	public double getDistToCentroidBB(double x, double y) {
		double distx;
		double disty;
		
		// The stored box is used, so computeExtents or setBoundingBox must have run for it to
		// match the points.
		if (this.type != POINT) {
			distx = this.getBoundingBox().getXMin()
					+ (this.getBoundingBox().getXMax() - this.getBoundingBox()
							.getXMin()) * 0.5 - x;
			disty = this.getBoundingBox().getYMin()
					+ (this.getBoundingBox().getYMax() - this.getBoundingBox()
							.getYMin()) * 0.5 - y;

		} else {

			// POINT objects need at least one point, or getPoint throws IndexOutOfBoundsException.
			distx = this.getPoint(0).getX() - x;
			disty = this.getPoint(0).getY() - y;
		}
		return Math.sqrt(distx * distx + disty * disty);
	}

	/**
	 * Test if current shape is a neighbour of shape so, i.e. if one of the
	 * points of so is included in the current polygon
	 * or vice-versa
	 * 
	 * @param so	ShapeObject to be compared with the current
	 * 			neighbouring relationship must be symmetric thus
	 * 			isNeighbour(so) == so.isNeighbour(this)
	 * @returns true if current shape is a neighbour of shape so
	 */
	public boolean isNeighbour(ShapeObject so) {
		// Only polygon-to-polygon pairs can be neighbours.
		if (this.type != POLYGON || so.getType() != POLYGON) {
			return false;
		}

		// intersectBounds ignores its limit, so DEFAULT_LIMIT has no effect and this is a plain box
		// overlap test.
		if (intersectBounds(so, DEFAULT_LIMIT)) {
			// first test this polygon with corners of so
			// get points
			int m = so.getPointCount();
			ArrayList<Point> pa = so.getPoints();
			Point[] pp = new Point[m];
			pp = pa.toArray(pp);

			// Only vertices are tested. The result is true only when some vertex of one polygon
			// lies inside the other.
			for (int i = 0; i < m; i++) {
				if (this.isPointInBoundsAndPolygon(pp[i].getX(), pp[i]
						.getY())) {
					return true;
				}
			}

			// then test so with corners of this polygon

			// get points
			m = getPointCount();
			pa = getPoints();
			pp = new Point[m];
			pp = pa.toArray(pp);

			for (int i = 0; i < m; i++) {
				if (so.isPointInBoundsAndPolygon(pp[i].getX(), pp[i].getY())) {
					return true;
				}
			}

			return false;
		}
		return false;
	}

	/**
	 * Intersect the bounding box of a ShapeObject.
	 * 
	 * @param so ShapeObject to test intersection with.
	 * @param limit Limit (currently not applied).
	 * 
	 * @returns True if bounding box intersects with that of a given ShapeObject
	 */
	public boolean intersectBounds(ShapeObject so, double limit) {
		return intersectBounds(so.getBoundingBox(), limit);
	}

    /**
     * Intersect bounds.
     *
     * @param sobb BoundingBox to intersect with.
     * @param limit Limit (currently not applied).
     * @return True if the BoundingBox intersect.
     */
    public boolean intersectBounds(BoundingBox sobb, double limit) {

        // Either direction returning true is enough. Each call rejects only an argument box with
        // non-positive width or height.
        if (sobb.intersects(this.bounds)) return true;
        if (this.bounds.intersects(sobb)) return true;

        return false;
    }

	/**
	 * Add a point to our list of points.
	 * 
	 * @param point Point to add.
	 */
	public void addPoint(Point point) {
		points.add(point);
	}

	/**
	 * Remove point at specific index.
	 * 
	 * @param index Index
	 * @exception IndexOutOfBoundsException If specified index is out of bounds.
	 */
	public void removePoint(int index) throws IndexOutOfBoundsException {
		points.remove(index);
	}

	/**
	 * Get point at specific index.
	 * 
	 * @param index Index
	 * 
	 * @return Point
	 * 
	 * @exception IndexOutOfBoundsException If specified index is out of bounds.
	 */
	public Point getPoint(int index) throws IndexOutOfBoundsException {
		return points.get(index);
	}

	/**
	 * Get our list of points.
	 * 
	 * @return ArrayList Array list containing our points.
	 */
	public ArrayList<Point> getPoints() {
		// This returns the live list. Changes through it alter the object but do not update the
		// bounding box.
		return points;
	}

	/**
	 * Set the points of our shape object by simply passing in a collection of
	 * points.
	 * 
	 * @param collection Collection to get points from.
	 */
	public void setPoints(Collection<Point> collection) {
		// The collection is copied into a new list, so later changes to it do not reach this
		// object.
		points = new ArrayList<>(collection);
	}

	/**
	 * Add an index to our list of indices.
	 * 
	 * @param index Index position to indicate the beginning of a subpart.
	 */
	public void addPart(int index) {
		// For POINT objects built with the type constructor the list starts empty, so a 0 passed
		// here is never stored.
		if (index != 0) {
			parts.add(new Integer(index));
		}
	}

	/**
	 * Remove index at specific position.
	 * 
	 * @param index Index into our indices array.
	 * @exception IndexOutOfBoundsException If specified index is out of bounds.
	 */
	public void removePart(int index) throws IndexOutOfBoundsException {
		parts.remove(index);
	}

	/**
	 * Get index at specific position.
	 * 
	 * @param index Index into our indices array.
	 * 
	 * @return int Start index of given subpart.
	 * 
	 * @exception IndexOutOfBoundsException If specified index is out of bounds.
	 */
	public int getPart(int index) throws IndexOutOfBoundsException {
		
		Integer integer = parts.get(index);
		return integer.intValue();
	}

	/**
	 * Set our parts.
	 * 
	 * @param collection Collection containing our subparts information.
	 */
	public void setParts(Collection<Integer> collection) {
		// This replaces the list, including the leading 0, so the caller must supply the first
		// part's start.
		parts = new ArrayList<>(collection);
	}

	/**
	 * Get the list of subparts.
	 * 
	 * @return ArrayList Array list of subparts.
	 */
	public ArrayList getParts() {
		return parts;
	}

	/**
	 * Get the shape type.
	 * 
	 * @return int Shape type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Set the shape type.
	 * 
	 * @param type Shape type.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Retrieve our record describing additional properties of our geometry.
	 * 
	 * @return Record Record describing additional properties of our geometry.
	 */
	public Record getRecord() {
		return record;
	}

	/**
	 * Set the rule describing additional properties of our geometry.
	 * 
	 * @param record Record describing additional properties of our geometry.
	 */
	public void setRecord(Record record) {
		this.record = record;
	}

	/**
	 * Set the bouding box around our shape object.
	 * 
	 * @param boundingbox Bounding box to set.
	 */
	public void setBoundingBox(BoundingBox boundingbox) {
		bounds = boundingbox;
	}

	/**
	 * Retrieve the bouding box around our shape object.
	 * 
	 * @return BoundingBox Bounding box describing the boundaries of our shape object.
	 */
	public BoundingBox getBoundingBox() {
		return bounds;
	}

	public int getPointCount() {
		return points.size();
	}
	
	public int getPartCount() {
		return parts.size();
	}

	/**
	 * Computes the extents of the shape and populates the bounding box.
	 */
	public void computeExtents() {
		switch (type) {
		// POINT objects leave the bounding box as it was.
		case POINT: // no bounding box
			break;
		case POLYLINE:
		case POLYGON:
		case MULTIPOINT:
		case UNDEFINED:
			Point point;
			// Seeding from the first point keeps the box tight. With no points, the box keeps its
			// previous values.
			if (getPointCount() > 0) {
				point = getPoint(0);
				bounds.setXMin(point.getX());
				bounds.setXMax(point.getX());
				bounds.setYMin(point.getY());
				bounds.setYMax(point.getY());
			}

			Point point1;
			for (int i = 0; i < getPoints().size(); i++) {
				point1 = getPoint(i);
				if (bounds.getXMin() > point1.getX()) {
					bounds.setXMin(point1.getX());
				}
				if (bounds.getXMax() < point1.getX()) {
					bounds.setXMax(point1.getX());
				}
				if (bounds.getYMin() > point1.getY()) {
					bounds.setYMin(point1.getY());
				}
				if (bounds.getYMax() < point1.getY()) {
					bounds.setYMax(point1.getY());
				}
			}
			break;
		}
	}

	/**
	 * Set the area of the polygon that the shapeObject stores.
	 * 
	 * @param area	The area.
	 */
	public void setArea(double area) {
		this.area = area;
		
	}
	
	/**
	 * Get the area of the polygon that the shapeObject stores.
	 * 
	 * @return The area.
	 */
	public double getArea() {
		return this.area;
		
	}
	
	
	/**
	 * Gets the mass centre.
	 *
	 * @return the mass centre
	 */
	public Point getMassCentre() {
		return this.masscentre;
	}
	
	/**
	 * Sets the mass centre.
	 *
	 * @param p the p
	 */
	public void setMassCentre(Point p) {
		// The coordinates are copied, so later changes to p do not move the stored centre. A null
		// p throws.
		this.masscentre = new Point(p.getX(),p.getY());
	}

	/**
	 * The area stays 0 until setArea is called; it is never computed from the points.
	 */
	private double area = 0;
	
}
