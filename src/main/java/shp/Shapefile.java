package shp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads an ESRI shapefile: the main file (.shp), its index (.shx) and the dBASE table (.dbf).
 */
public class Shapefile {

    /** File code in the header of .shp and .shx. */
    private static final int FILE_CODE = 9994;

    /** Length of the header of .shp and .shx in bytes. */
    private static final int HEADER_LENGTH = 100;

    /** The shape type of the file. */
    private int type;

    /** The shape objects in file order. */
    private ArrayList<ShapeObject> shapeObjects = new ArrayList<>();

    /** The columns of the dBASE table. */
    private TableDescription tableDescription = new TableDescription();

    /** The extent of all points, set by calcMapExtend. */
    private BoundingBox mapExtend;

    private WarningMessages warnings = new WarningMessages();

    /**
     * Constructor.
     *
     * @param path Path of the shapefile without extension.
     */
    public Shapefile(String path) throws FileNotFoundException, IOException {
        try (InputStream shp = new FileInputStream(path + ".shp");
             InputStream shx = new FileInputStream(path + ".shx");
             InputStream dbf = new FileInputStream(path + ".dbf")) {
            read(shp, shx, dbf);
        }
    }

    /**
     * Constructor.
     *
     * @param shp Stream of the main file.
     * @param shx Stream of the index file.
     * @param dbf Stream of the dBASE table.
     */
    public Shapefile(InputStream shp, InputStream shx, InputStream dbf) throws IOException {
        read(shp, shx, dbf);
    }

    private void read(InputStream shpIn, InputStream shxIn, InputStream dbfIn) throws IOException {
        ByteBuffer shp = readHeader(shpIn, ".shp");
        ByteBuffer shx = readHeader(shxIn, ".shx");
        ByteBuffer dbf = ByteBuffer.wrap(dbfIn.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        try {
            type = Integer.reverseBytes(shp.getInt(32)); // little endian
            checkType(type);
            shp.position(HEADER_LENGTH);
            while (shp.hasRemaining()) {
                shp.getInt(); // record number
                int length = shp.getInt() * 2;
                ByteBuffer content = shp.slice().order(ByteOrder.LITTLE_ENDIAN);
                content.limit(length);
                shp.position(shp.position() + length);
                shapeObjects.add(readShape(content));
            }
            if ((shx.limit() - HEADER_LENGTH) % 8 != 0) {
                throw new InvalidFileException("The .shx ends inside a record");
            }
            int shxCount = (shx.limit() - HEADER_LENGTH) / 8;
            if (shxCount != shapeObjects.size()) {
                warnings.addMessage("The .shx holds " + shxCount + " records, the .shp " + shapeObjects.size());
            }
            readTable(dbf);
        } catch (BufferUnderflowException | IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new InvalidFileException("A file ends inside a header or record");
        }
    }

    /**
     * Reads a .shp or .shx and checks its header's file code.
     */
    private ByteBuffer readHeader(InputStream in, String name) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(in.readAllBytes());
        if (buffer.limit() < HEADER_LENGTH || buffer.getInt(0) != FILE_CODE) {
            throw new InvalidFileException("The " + name + " has no valid header");
        }
        return buffer;
    }

    private void checkType(int t) {
        if (t != ShapeObject.UNDEFINED && t != ShapeObject.POINT && t != ShapeObject.POLYLINE
                && t != ShapeObject.POLYGON && t != ShapeObject.MULTIPOINT) {
            throw new InvalidShapeTypeException("Unsupported shape type " + t);
        }
    }

    /**
     * Reads the content of one record.
     */
    private ShapeObject readShape(ByteBuffer content) {
        int t = content.getInt();
        checkType(t);
        if (t != type) {
            warnings.addMessage("Record " + (shapeObjects.size() + 1) + " has shape type " + t + ", the file " + type);
        }
        ShapeObject obj = new ShapeObject(t);
        if (t == ShapeObject.POINT) {
            obj.addPoint(new Point(content.getDouble(), content.getDouble()));
        } else if (t != ShapeObject.UNDEFINED) {
            obj.setBoundingBox(new BoundingBox(content.getDouble(), content.getDouble(),
                    content.getDouble(), content.getDouble()));
            int numParts = t == ShapeObject.MULTIPOINT ? 0 : content.getInt();
            int numPoints = content.getInt();
            for (int i = 0; i < numParts; i++) {
                obj.addPart(content.getInt());
            }
            for (int i = 0; i < numPoints; i++) {
                obj.addPoint(new Point(content.getDouble(), content.getDouble()));
            }
            if (t == ShapeObject.POLYGON) {
                ShapeTool tool = new ShapeTool();
                obj.isPartClockwise = new boolean[obj.getPartCount()];
                for (int i = 0; i < obj.getPartCount(); i++) {
                    obj.isPartClockwise[i] = tool.isClockwiseOrder(obj, i) == ShapeTool.CLOCKWISE;
                    obj.hasClockwisePart |= obj.isPartClockwise[i];
                }
            }
        }
        return obj;
    }

    /**
     * Reads the columns of the dBASE table and gives each shape object its row.
     */
    private void readTable(ByteBuffer dbf) {
        int count = dbf.getInt(4);
        int headerLength = dbf.getShort(8) & 0xFFFF;
        int recordLength = dbf.getShort(10) & 0xFFFF;
        for (int pos = 32; dbf.get(pos) != 0x0D; pos += 32) {
            byte[] name = new byte[11];
            dbf.get(pos, name);
            TableDescriptor td = new TableDescriptor(new String(name, StandardCharsets.ISO_8859_1).trim(),
                    dbf.get(pos + 11), dbf.get(pos + 16) & 0xFF);
            td.setPrecision(dbf.get(pos + 17) & 0xFF);
            tableDescription.addTableDescriptor(td);
        }
        if (count != shapeObjects.size()) {
            warnings.addMessage("The .dbf holds " + count + " records, the .shp " + shapeObjects.size());
        }
        for (int i = 0; i < Math.min(count, shapeObjects.size()); i++) {
            int pos = headerLength + i * recordLength + 1; // after the deletion flag
            Record record = shapeObjects.get(i).getRecord();
            for (int f = 0; f < tableDescription.getFieldCount(); f++) {
                TableDescriptor td = tableDescription.getTableDescriptor(f);
                byte[] value = new byte[td.getWidth()];
                dbf.get(pos, value);
                pos += td.getWidth();
                record.addField(new RecordField(td.getName(), new String(value, StandardCharsets.ISO_8859_1).trim()));
            }
        }
    }

    public int getType() {
        return type;
    }

    public int getShapeObjectCount() {
        return shapeObjects.size();
    }

    public ArrayList<ShapeObject> getShapeObjects() {
        return shapeObjects;
    }

    public TableDescription getTableDescription() {
        return tableDescription;
    }

    /**
     * Computes the extent over all points of all shape objects.
     */
    public void calcMapExtend() {
        double xmin = Double.POSITIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;
        for (ShapeObject obj : shapeObjects) {
            for (Point p : obj.getPoints()) {
                xmin = Math.min(xmin, p.getX());
                ymin = Math.min(ymin, p.getY());
                xmax = Math.max(xmax, p.getX());
                ymax = Math.max(ymax, p.getY());
            }
        }
        mapExtend = new BoundingBox(xmin, ymin, xmax, ymax);
    }

    public BoundingBox getMapExtend() {
        return mapExtend;
    }

    /**
     * Computes the extents of every shape object.
     */
    public void computeExtents() {
        for (ShapeObject obj : shapeObjects) {
            obj.computeExtents();
        }
    }

    /**
     * @return ArrayList Warnings found while reading.
     */
    public ArrayList getWarningMessages() {
        return warnings.getMessages();
    }
}
