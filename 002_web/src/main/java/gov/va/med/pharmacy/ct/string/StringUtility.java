package gov.va.med.pharmacy.ct.string;

/**
 * String helpers.
 */
public final class StringUtility {

    private StringUtility() {
    }

    /**
     * @param text text
     * @return true if text is null or ""
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * @param text text
     * @return text with its first letter in upper case
     */
    public static String capitalize(String text) {
        if (isNullOrEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
