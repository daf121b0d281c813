/*
 * Creates a project from the default kit's template, adds it to the session and selects it in the
 * session view. Creation, adding and selecting all run inside one Runnable handed to
 * PSESwingUtilities.invokeAndWaitNoExceptions. A ProjectCreationException becomes an error dialog
 * that shows its message, and in that case no project is added.
 */
package valviza.commonkit.controllers;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import valviza.commonkit.ProjectKitProvider;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.models.Session;
import valviza.commonkit.views.SessionView;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

/**
 * Creates a new project and adds it to the Session.
 */
public class ProjectNewAction extends AbstractResourceInitialisedAction
{
    //- Constructors --------------------------------------------------------/
    /**
     * Constructs the Action from its resource bundle.
     */
    public ProjectNewAction()
    {
        super("projectNew");
    }

    //- Interface Implementation(s) -----------------------------------------/
    @Override
    public void actionPerformed(ActionEvent e)
    {
        PSESwingUtilities.invokeAndWaitNoExceptions(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final Project p
                        = ServiceLocator.get(ProjectKitProvider.class)
                            .getDefaultKit().createNewTemplateBasedProject();
                    // A null result adds nothing and shows no dialog.
                    if(p != null)
                    {
                        // The project is added to the session first, so it is present when the
                        // view is asked to expand and select it.
                        ServiceLocator.get(Session.class).addProject(p);
                        ServiceLocator.get(SessionView.class)
                            .expandAndSelectGrain(p);
                    }
                }
                catch(ProjectCreationException ex)
                {
                    // The dialog's text is the fixed line plus the exception message on a new
                    // line.
                    PSEOptionPane.showMessageDialog(DialogUtilities
                        .getWindowForComponent(null), "Could not create new "
                            + "Project.\n" + ex.getMessage(), "New Project",
                                JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }
}
