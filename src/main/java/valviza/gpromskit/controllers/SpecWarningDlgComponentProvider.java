package valviza.gpromskit.controllers;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This interface is used by the abstract super-class
 * <code>AbstractUnitSpecImportDlg</code> to delegate the creation of GUI
 * elements to the implementing concrete classes.
 */

public interface SpecWarningDlgComponentProvider
{
    /**
     * This method should return the text area containing information about
     * actions that can be taken in any given situation
     * 
     * @return A {@link JTextArea} Object
     */
    public JTextArea getFooter();

    /**
     * This method returns a panel to be shown in the CENTER region of the
     * BorderLayout in which informative messages concerning what the user
     * should/could do can be displayed
     * 
     * @return A {@link JPanel} - its GUI elements will be displayed in the
     *         CENTER region
     */
    public JPanel getCentralWarningPane();

    /**
     * Returns the title for the JDialog
     * 
     * @return A {@link String}
     */
    public String getTitle();

    /**
     * This method specifies the options for the dialog see. {@link javax.swing.JOptionPane}
     * 
     * @return An <code>int</code> for the dialog options
     */
    public int getDialogOptions();

    /**
     * This method specifies the message type for the dialog. see.
     * {@link javax.swing.JOptionPane}
     * 
     * @return An <code>int</code> that specifies the message type for the
     *         dialog
     */
    public int getMessageType();
}
