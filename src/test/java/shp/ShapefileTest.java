/*
 * Tests Shapefile reading of the district map in resources, both by path and by byte streams. It
 * checks geometry, ring order, dBASE columns and values, the text from ShapeDescibtor and
 * DescribeShape, point lookup, rejection of broken files, and warnings for counts and types that
 * differ. Stream input lets tests feed altered copies of the map bytes.
 */
package shp;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class ShapefileTest {

    /**
     * The path has no extension; the path constructor appends .shp, .shx and .dbf.
     */
    static final String MAP = "src/main/resources/src/shp/foa_rfoe_grenzen_2005";

    static byte[] bytes(String ext) throws Exception {
        return Files.readAllBytes(Paths.get(MAP + ext));
    }

    static Shapefile read(byte[] shp, byte[] shx, byte[] dbf) throws Exception {
        return new Shapefile(new ByteArrayInputStream(shp), new ByteArrayInputStream(shx), new ByteArrayInputStream(dbf));
    }

    static String foaRev(ShapeObject so) {
        // This yields text such as "12/1", built from the FORSTAMT and REVIER fields of the
        // shape's record.
        return so.getRecord().getField("FORSTAMT").getValue() + "/" + so.getRecord().getField("REVIER").getValue();
    }

    @Test
    public void readsTheMapByPathAndByStreams() throws Exception {
        Shapefile byStreams = read(bytes(".shp"), bytes(".shx"), bytes(".dbf"));
        // Both constructors must give identical results.
        for (Shapefile shp : new Shapefile[] {new Shapefile(MAP), byStreams}) {
            assertEquals(ShapeObject.POLYGON, shp.getType());
            assertEquals(4, shp.getShapeObjectCount());
            assertTrue(shp.getWarningMessages().isEmpty());
            ShapeObject first = shp.getShapeObjects().get(0);
            assertEquals(10, first.getPointCount());
            assertEquals(2, first.getPartCount());
            // Part 1 starts at point 5, so ring 0 holds points 0 to 4 and the hole holds points 5
            // to 9.
            assertEquals(5, first.getPart(1));
            assertEquals(3553000, first.getPoint(5).getX(), 0);
            // readShape marks the outer ring clockwise and the hole not, which sets
            // hasClockwisePart.
            assertArrayEquals(new boolean[] {true, false}, first.isPartClockwise);
            assertTrue(first.hasClockwisePart);
            BoundingBox box = shp.getShapeObjects().get(1).getBoundingBox();
            assertEquals("BoundingBox (xmin: 3560000.0 ymin: 5800000.0) (xmax: 3570000.0 ymax: 5810000.0)", box.toString());
            assertEquals("25/4", foaRev(shp.getShapeObjects().get(3)));
            assertEquals("REVIER", first.getRecord().getFields().get(1).getName());
            TableDescriptor td = shp.getTableDescription().getTableDescriptor(0);
            assertEquals("FORSTAMT", td.getName());
            // The type, width and precision come from descriptor bytes 11, 16 and 17.
            assertEquals('N', td.getType());
            assertEquals(4, td.getWidth());
            assertEquals(0, td.getPrecision());
            // mapExtend stays null until calcMapExtend runs.
            shp.calcMapExtend();
            assertEquals(3570000, shp.getMapExtend().getXMax(), 0);
            assertEquals(5800000, shp.getMapExtend().getYMin(), 0);
        }
    }

    @Test
    public void describesTheMap() {
        assertEquals("Shapefile Info:\nType: 5\nObjektanzahl: 4\nFeldanzahl: 2\nFelder:\n\tFORSTAMT, REVIER, ",
                new ShapeDescibtor().DescribeShape(MAP));
    }

    @Test
    public void describeShapeMainPrintsTheFixedFile() throws Exception {
        // DescribeShape.main reads this fixed name, so the test writes map copies there and
        // deletes them in finally.
        String name = "H:\\ClusterstudieHess\\gis\\fag_05";
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            for (String ext : new String[] {".shp", ".shx", ".dbf"}) {
                Files.write(Paths.get(name + ext), bytes(ext));
            }
            System.setOut(new PrintStream(buffer, true));
            DescribeShape.main(new String[0]);
        } finally {
            System.setOut(out);
            for (String ext : new String[] {".shp", ".shx", ".dbf"}) {
                Files.deleteIfExists(Paths.get(name + ext));
            }
        }
        String printed = buffer.toString();
        assertTrue(printed.startsWith("Type: 5\nShape object: type 5\n\tBoundingBox\n\t\tXmin: \t3550000.0\n"));
        assertTrue(printed.contains("9:\t\tx: 3553000.0 y: 5803000.0\n\trecords: \n\t\tname: FORSTAMT\tvalue: 12\n\t\tname: REVIER\tvalue: 1\n"));
        assertTrue(printed.endsWith("name: REVIER\tvalue: 4\n"));
    }

    @Test
    public void findsTheDistrictAtAPointLeavingHolesOut() throws Exception {
        Shapefile shp = new Shapefile(MAP);
        ShapeTool st = new ShapeTool();
        assertEquals("12/1", foaRev(st.getNearestObjByWorldCoordinates(shp, 3551000, 5801000)));
        // This point lies inside the first polygon's hole, so it resolves to another record rather
        // than 12/1.
        assertEquals("25/3", foaRev(st.getNearestObjByWorldCoordinates(shp, 3554000, 5804000)));
        assertEquals("25/4", foaRev(st.getNearestObjByWorldCoordinates(shp, 3566000, 5806000)));
        assertEquals("12/2", foaRev(st.getNearestObjByWorldCoordinates(shp, 3562000, 5802000)));
        // A point outside every polygon, or a null shapefile, gives null.
        assertNull(st.getNearestObjByWorldCoordinates(shp, 3600000, 5900000));
        assertNull(st.getNearestObjByWorldCoordinates(null, 3551000, 5801000));
    }

    @Test
    public void refusesBrokenFiles() throws Exception {
        byte[] shp = bytes(".shp"), shx = bytes(".shx"), dbf = bytes(".dbf");
        assertThrows(FileNotFoundException.class, () -> new Shapefile("missing"));
        // For missing files ShapeDescibtor returns only its heading.
        assertEquals("Shapefile Info:", new ShapeDescibtor().DescribeShape("missing"));

        byte[] badCode = shx.clone();
        // Byte 3 is the low byte of the big-endian file code, so zeroing it fails the header
        // check.
        badCode[3] = 0;
        assertThrows(InvalidFileException.class, () -> read(shp, badCode, dbf));
        byte[] cut = java.util.Arrays.copyOf(shp, shp.length - 4);
        // Dropping 4 bytes makes the last record's length run past the buffer. content.limit then
        // throws IllegalArgumentException, which read turns into InvalidFileException.
        assertThrows(InvalidFileException.class, () -> read(cut, shx, dbf));
        // 50 bytes is shorter than the 100-byte header.
        assertThrows(InvalidFileException.class, () -> read(shp, java.util.Arrays.copyOf(shx, 50), dbf));
        byte[] pointZ = shp.clone();
        // Type 11, written little-endian at offset 32, is not among the types checkType accepts.
        ByteBuffer.wrap(pointZ).order(ByteOrder.LITTLE_ENDIAN).putInt(32, 11);
        assertThrows(InvalidShapeTypeException.class, () -> read(pointZ, shx, dbf));
    }

    @Test
    public void warnsAboutCountsAndTypesThatDiffer() throws Exception {
        byte[] shp = bytes(".shp"), dbf = bytes(".dbf");
        ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 3);
        ByteBuffer.wrap(shp).order(ByteOrder.LITTLE_ENDIAN).putInt(32, ShapeObject.POLYLINE);
        // The copy of 108 bytes is the header plus one 8-byte index entry.
        Shapefile read = read(shp, java.util.Arrays.copyOf(bytes(".shx"), 108), dbf);
        // The order is fixed by read: first 4 warnings from records whose polygon type differs
        // from the file type, then the .shx count, then the .dbf count.
        assertEquals(6, read.getWarningMessages().size());
        assertEquals("The .shx holds 1 records, the .shp 4", read.getWarningMessages().get(4));
        assertEquals("The .dbf holds 3 records, the .shp 4", read.getWarningMessages().get(5));
        // With only 3 rows, the fourth shape gets no fields.
        assertTrue(read.getShapeObjects().get(3).getRecord().getFields().isEmpty());
    }
}
