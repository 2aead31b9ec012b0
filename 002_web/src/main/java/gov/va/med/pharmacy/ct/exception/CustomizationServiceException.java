package gov.va.med.pharmacy.ct.exception;

/**
 * Thrown by the service layer when a customization request cannot be carried out.
 */
public class CustomizationServiceException extends CustomizationException {
    private static final long serialVersionUID = 1L;

    public CustomizationServiceException(String message) {
        super(message);
    }

    public CustomizationServiceException(Throwable cause) {
        super(cause);
    }

    public CustomizationServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
