package com.brilavio.util.platform;

import com.brilavio.util.platform.common.IDialogBox;

/**
 * No-op IDialogBox: every request is ignored, so nothing is ever displayed.
 */
public class DialogBoxDummy implements IDialogBox {
    
    public DialogBoxDummy() {
    }
    
    /**
     * Displays the error message in a modal dialog.
     * @param message Error message to display
     * @param title Title to show
     */
    public void displayError(String message, String title) {
        // We're a dummy, so we'll just ignore the request.
    }

}
