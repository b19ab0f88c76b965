/*
 * Prints a text dump of one shapefile to standard output: its type, then for each shape object its
 * type, bounding box, numbered point coordinates and record field name/value pairs. The static
 * file name must be set before the constructor runs, because the constructor reads it and does all
 * loading and printing. If loading fails, the error message goes to standard error and nothing
 * else is printed.
 */
package shp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

/**
 * This class describes the properties of a Shapefile.
 */
public class DescribeShape {

    /** Filename */
    private static String strFilename;
        
    public static void main(String[] args) {
        
        strFilename = "H:\\ClusterstudieHess\\gis\\fag_05";
        
        // The instance is not kept, since all the work happens inside the constructor.
        new DescribeShape();

    }

    public DescribeShape() {

        Shapefile shp = null;
                
        try {
            shp = new Shapefile(strFilename);
        } catch (FileNotFoundException e) {
            System.err.println(e.getMessage());
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

        // Either catch leaves shp null, so a failed load ends here after printing only the error
        // message.
        if (shp == null) {
            return;
        }

        System.out.println("Type: " + shp.getType());

        Iterator<ShapeObject> itrShapeObjects = shp.getShapeObjects().iterator();

        while (itrShapeObjects.hasNext()) {

            ShapeObject obj = itrShapeObjects.next();

            System.out.println("Shape object: type " + obj.getType());

            System.out.println("\tBoundingBox");

            // Points skip the box because computeExtents does not fill the bounding box for the
            // POINT type.
            if (obj.getType() != ShapeObject.POINT) {

                BoundingBox box = obj.getBoundingBox();
                System.out.println("\t\tXmin: \t" + box.getXMin());
                System.out.println("\t\tXmax: \t" + box.getXMax());
                System.out.println("\t\tYmin: \t" + box.getYMin());
                System.out.println("\t\tYmax: \t" + box.getYMax());
            }

            Iterator<Point> itrPoints = obj.getPoints().iterator();
            // The point counter starts again at 0 for each shape object, so the printed numbers
            // are indices into that object's own point list.
            int i = 0;
            while (itrPoints.hasNext()) {

                Point pt = itrPoints.next();

                System.out.println(i + ":\t\tx: " + pt.getX() + " y: " + pt.getY());
                i++;
            }
            
            System.out.println("\trecords: ");

            Record rec = obj.getRecord();

            Iterator<RecordField> itrFields = rec.getFields().iterator();

            while (itrFields.hasNext()) {

                RecordField rf = itrFields.next();

                System.out.println("\t\tname: " + rf.getName() + "\tvalue: " + rf.getValue());
            }
        }
    }
}
