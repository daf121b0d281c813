package valviza.commonkit.controllers;

import java.awt.Component;

import valviza.commonkit.models.ExceptionHandler;
import valviza.util.gui.PSEOptionPane;

/**
 * ExceptionHandler that shows an exception's message in a dialog with a fixed parent, title and
 * message type.
 */
public class ShowMessageDialog implements ExceptionHandler {
    private Component m_Parent = null;
    private String m_Title = null;
    /**
     * Placeholder values; the constructor always overwrites all three fields.
     */
    private int m_MessageType = -1;

    /**
     * Create a new implementation of the ExceptionHandler.
     * Construct with title and message type which are used
     * for PSEOptionPane.showMessageDialog().
     *
     * @param parent      null permitted.
     * @param title       string, may be empty.
     * @param messageType type of message.
     */
    public ShowMessageDialog(final Component parent, final String title, final int messageType) {
        m_Parent = parent;
        m_Title = title;
        m_MessageType = messageType;
    }

    /**
     * Perform some action based on this Exception.
     *
     * @param e the exception to handle as desired.
     */
    public void handle(Exception e) {
        // Only the message is shown, and getMessage() may be null.
        show(e.getMessage());
    }

    /*
     * Actual dialog delivery.
     */
    public void show(String message) {
        PSEOptionPane.showMessageDialog(m_Parent,
                message, m_Title, m_MessageType);
    }
}
