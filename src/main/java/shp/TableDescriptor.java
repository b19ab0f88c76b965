/*
 * Describes one table column by name, a numeric type code, width and precision; the constructors
 * set name, type and width in turn, with width and precision 0 unless set.
 */
package shp;

/**
 * enthält allg. Informationen zu Datenbankspalte
 *
 */
public class TableDescriptor {

    private String name;
    /**
     * Type code kept when no constructor or setType supplies one.
     */
    private int type = 101;
    private int width;
    private int precision;

    public TableDescriptor() {
    }

    public TableDescriptor(String n) {
        name = n;
    }

    public TableDescriptor(String n, int t) {
        name = n;
        type = t;
    }

    public TableDescriptor(String n, int t, int w) {
        name = n;
        type = t;
        width = w;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int p) {
        precision = p;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setName(String n) {
        name = n;
    }

    /**
     * Stores t as given; the declared exception is not thrown here.
     */
    public void setType(int t) throws InvalidFieldTypeException {
        type = t;
    }
}
