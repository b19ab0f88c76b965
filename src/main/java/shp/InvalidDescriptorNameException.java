package shp;

/**
 * An instance of this runtime exception is thrown, if a invalid descriptor name is passed
 * to a record, a record id, a record description or a table.
 */
public class InvalidDescriptorNameException extends RuntimeException {

    /**
     * Constructor.
     */
    public InvalidDescriptorNameException() {
        // This exception is unchecked, so callers need not declare it. The message is null here.
        super();
    }

    /**
     * Constructor.
     *
     * @param summary Message to log.
     */
    public InvalidDescriptorNameException(String summary) {
        super(summary);
    }
}
