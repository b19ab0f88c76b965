/*
 * Keeps the dBASE column descriptors in column order: Shapefile.readTable appends one per header
 * entry, then reads them back by index to cut each row into fields.
 */
package shp;

import java.util.ArrayList;

/**
 * beschreibt die Spalten der Datenbanktabelle (.dbf) eines Shapefiles
 */
public class TableDescription {

    private ArrayList<TableDescriptor> descriptors = new ArrayList<>();

    public void addTableDescriptor(TableDescriptor td) {
        descriptors.add(td);
    }

    public int getFieldCount() {
        return descriptors.size();
    }

    public TableDescriptor getTableDescriptor(int index) {
        return descriptors.get(index);
    }
}
