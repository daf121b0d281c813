/*
 * Renames the first active grain through an input dialog that is prefilled with its current name.
 * The action is enabled only when grainChanged receives a renameable grain. The rename runs
 * through invokeAndWaitNoExceptions, and a GrainNamingException from setName is shown as an error
 * dialog carrying the exception's message.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainNamingException;
import valviza.commonkit.views.SessionView;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

@SuppressWarnings("serial")
public class EntityRenameAction extends AbstractActiveGrainAction
{
    /**
     * Serves as the title of both the input dialog and the error dialog.
     */
    public static final String TITLE = "Rename Entity";
    public static final String ENTITY_NAME_LABEL = "New name";
    
    public EntityRenameAction()
    {
        super("entityRename");
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // Ask the user for a new name
        final Grain g = ServiceLocator.get(SessionView.class).getActiveGrains().first();
        String name = (String) PSEOptionPane.showInputDialog(
                DialogUtilities.getWindowForComponent(null), ENTITY_NAME_LABEL,
                TITLE, JOptionPane.QUESTION_MESSAGE, null, null, g.getName());
        // A null result means the user cancelled, so no rename is attempted; any other string,
        // including an unchanged or empty one, is left to setName to accept or reject.
        if (name != null) doRename(g, name);
    }
    
    /**
     * Blocks until setName and any error dialog it leads to have finished.
     */
    private static void doRename(final Grain g, final String newName)
    {
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
        {
            public void run()
            {
                try
                {
                    g.setName(newName);
                }
                catch (GrainNamingException ex)
                {
                    PSEOptionPane.showMessageDialog(
                            DialogUtilities.getWindowForComponent(null),
                            ex.getMessage(), TITLE, JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }
    
    @Override
    protected void grainChanged(Grain g)
    {
        setEnabled(g != null && g.isRenameable());
    }
}
