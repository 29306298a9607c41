package unnamed;

/**
 * Why an image request failed; the cause is the image library's own exception.
 */
public class LoadException extends Exception {
    public LoadException(Throwable cause) {
        super(cause);
    }
}
