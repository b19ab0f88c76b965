package shp;

/**
 * This class represents a Record field.
 */
public class RecordField {

    /** Field name. */
    private String name;

    /** Field value. */
    private String value;

    /**
     * Constructor.
     */
    public RecordField() {
    }

    /**
     * Constructor.
     *
     * @param name Field name.
     */
    public RecordField(String name) {
        // The value stays null until setValue is called.
        this.name = name;
    }

    /**
     * Constructor.
     *
     * @param name Field name.
     * @param value Field value.
     */
    public RecordField(String name, String value) {
        this.name = name;
        // Name and value are kept as plain strings, with no parsing or checking. Numeric field
        // values must be converted by the caller.
        this.value = value;
    }

    /**
     * Sets the name.
     *
     * @param name Field name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the value.
     *
     * @param value Field value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Get name.
     *
     * @return String Field name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get value.
     *
     * @return String Field value.
     */
    public String getValue() {
        return value;
    }
}
