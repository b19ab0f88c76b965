package shp;

/**
 * An instance of this runtime exception is thrown, if a invalid record field type is passed
 * to a record id, a record description or a table.
 */
public class InvalidFieldTypeException extends RuntimeException {

    /**
     * Constructor.
     */
    public InvalidFieldTypeException() {
        // This exception is unchecked, so callers need not declare it. The message is null here.
        super();
    }

    /**
     * Constructor.
     *
     * @param summary Message to log.
     */
    public InvalidFieldTypeException(String summary) {
        super(summary);
    }
}
