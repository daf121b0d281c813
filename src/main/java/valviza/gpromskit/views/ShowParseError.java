/*
 * Handles parser failures by showing a dialog with a fixed message, followed by the exception's
 * message when it has one. The second button starts the entity syntax check.
 */
package valviza.gpromskit.views;

import javax.swing.JOptionPane;

import com.google.common.annotations.VisibleForTesting;

import valviza.gpparser.ParseFailedException;
import valviza.gpparser.ParseFailedExceptionHandler;
import valviza.gpromskit.controllers.EntityCheckSyntaxAction;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;

/**
 * Show information about a {@link ParseFailedException}.
 */
public class ShowParseError implements ParseFailedExceptionHandler {

    private static final String STANDARD_ERROR_MESSAGE =
            "Changes cannot be made to the model because syntax errors exist.";

    /**
     * Handle a parse exception in a manner that is appropriate to
     * the implementation. For example, an information dialog could
     * be shown to the user.
     */
    @Override
    public void handle(String description, ParseFailedException e) {
        // The caller's description becomes the dialog title.
        showParseErrorDialog(description, formatErrorMessage(e));
    }

    private void showParseErrorDialog(String title, String errorMessage) {
        // The options array fixes the indexes: 0 is "OK" and 1 is "Show Errors", which is why only
        // a result of 1 starts the syntax check.
        int result = PSEOptionPane.showOptionDialog(
                DialogUtilities.getWindowForComponent(null),
                errorMessage,
                title,
                JOptionPane.DEFAULT_OPTION,
                null,
                new String[] { "OK", "Show Errors" },
                "OK");

        if (result == 1) {
            EntityCheckSyntaxAction.doAction(true, false);
        }
    }

    @VisibleForTesting
    String formatErrorMessage(ParseFailedException e) {
        String errorMessage = STANDARD_ERROR_MESSAGE;
        // A message x gives the fixed text, a blank line, then x in double quotes. A null
        // exception, a null message or an empty message leaves the fixed text alone.
        if (e != null && e.getMessage() != null && !e.getMessage().equals("")) {
            errorMessage += "\n\n\"" +  e.getMessage() + "\"";
        }
        return errorMessage;
    }

}
