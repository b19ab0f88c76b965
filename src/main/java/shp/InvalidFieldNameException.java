package shp;

/**
 * An instance of this runtime exception is thrown, if a invalid field name is passed
 * to a record, a record id, a record description or a table.
 */
public class InvalidFieldNameException extends RuntimeException {

    /**
     * Constructor.
     */
    public InvalidFieldNameException() {
        // This exception is unchecked, so callers need not declare it. The message is null here.
        super();
    }

    /**
     * Constructor.
     *
     * @param summary Message to log.
     */
    public InvalidFieldNameException(String summary) {
        super(summary);
    }
}
