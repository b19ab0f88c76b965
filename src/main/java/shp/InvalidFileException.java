package shp;

/**
 * Invalid File Exception.
 */
public class InvalidFileException extends RuntimeException {

    /**
     * Constructor.
     */
    public InvalidFileException() {
        // This exception is unchecked, and the message is null here.
        super();
    }

    /**
     * Constructor.
     *
     * @param summary Summary of the reason why the file is invalid.
     */
    public InvalidFileException(String summary) {
        super(summary);
    }
}
