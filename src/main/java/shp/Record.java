package shp;

import java.util.ArrayList;

/**
 * A record describing the properties of a shape object: one row of the dBASE table.
 */
public class Record {

    /** The fields in the column order of the table. */
    private ArrayList<RecordField> fields = new ArrayList<>();

    /**
     * Add a field.
     *
     * @param field Field to add.
     */
    public void addField(RecordField field) {
        fields.add(field);
    }

    /**
     * Get the field of a column.
     *
     * @param name Column name.
     * @return RecordField The field of that column.
     * @exception InvalidFieldNameException If the record has no field of that name.
     */
    public RecordField getField(String name) throws InvalidFieldNameException {
        for (RecordField field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new InvalidFieldNameException("No field " + name);
    }

    /**
     * Get the fields.
     *
     * @return ArrayList Fields in column order.
     */
    public ArrayList<RecordField> getFields() {
        return fields;
    }
}
