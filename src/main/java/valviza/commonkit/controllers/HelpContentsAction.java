/*
 * Opens the help system at the root document id, using the Help instance supplied at construction.
 */
package valviza.commonkit.controllers;

import com.google.common.base.Preconditions;
import com.valviza.swing.AbstractResourceInitialisedAction;
import com.valviza.swing.help.Help;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class HelpContentsAction extends AbstractResourceInitialisedAction
{
    private static final int DOCUMENT_ROOT_ID = 1;
    
    private final Help m_Help;
    public HelpContentsAction(Help h)
    {
        super("helpContents");
        // A null Help fails here with a NullPointerException, so actionPerformed never runs with a
        // null m_Help.
        m_Help = Preconditions.checkNotNull(h);
    }

    public void actionPerformed(ActionEvent e)
    {
        m_Help.showHelpFor(DOCUMENT_ROOT_ID);
    }
}
