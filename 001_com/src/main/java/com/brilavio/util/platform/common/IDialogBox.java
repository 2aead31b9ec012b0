package com.brilavio.util.platform.common;

/**
 * Brilavio System Dialog Box Interface.
 *
 * Platform-specific code implements this to show dialog boxes to the user.
 */
public interface IDialogBox {

    /**
     * Shared constants for implementers; displayError itself takes no icon or button argument.
     */
    final public static int OK			= 0;
    final public static int INFO_ICON	= 1;
    final public static int ERROR_ICON	= 2;

    /**
     * Display's an error box with the given title and message.
     * @param title The title of the dialog box to display.
     * @param message The text  to display.
     */
    public void displayError(String title, String message );
}
