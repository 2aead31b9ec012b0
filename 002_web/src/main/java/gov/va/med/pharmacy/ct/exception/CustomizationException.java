/*
 * Checked base exception of the application; code that catches this type also catches its
 * subtypes, such as the report exception.
 */
package gov.va.med.pharmacy.ct.exception;

/**
 * Base checked exception of the Custom Tables application.
 */
public class CustomizationException extends Exception {
    private static final long serialVersionUID = 1L;

    public CustomizationException(String message) {
        super(message);
    }

    /**
     * With only a cause, the message becomes the cause's toString, or null when the cause is null.
     */
    public CustomizationException(Throwable cause) {
        super(cause);
    }

    public CustomizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
