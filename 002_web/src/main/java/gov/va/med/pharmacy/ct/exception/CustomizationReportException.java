/*
 * Checked exception for a report that cannot be produced; it extends the base exception, so
 * handlers of that type also catch it.
 */
package gov.va.med.pharmacy.ct.exception;

/**
 * Thrown when a customization report cannot be produced.
 */
public class CustomizationReportException extends CustomizationException {
    private static final long serialVersionUID = 1L;

    public CustomizationReportException(String message) {
        super(message);
    }

    public CustomizationReportException(Throwable cause) {
        super(cause);
    }

    public CustomizationReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
