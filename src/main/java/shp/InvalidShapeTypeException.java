package shp;

/**
 * Invalid Shape Type Exception.
 */
public class InvalidShapeTypeException extends RuntimeException {

    /**
     * Constructor.
     */
    public InvalidShapeTypeException() {
        // This exception is unchecked, so no throws clause is needed, and the message is null
        // here.
        super();
    }

    /**
     * Constructor.
     *
     * @param summary Summary of the reason why the shape type is invalid.
     */
    public InvalidShapeTypeException(String summary) {
        super(summary);
    }
}
