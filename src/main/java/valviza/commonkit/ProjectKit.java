package valviza.commonkit;

import javax.swing.Action;

import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.views.ManagedMenuBar;
import valviza.util.gui.PSEToolBar;

/**
 * Interface to support PSE projects. Note that methods to create a project
 * are specified; its serialization is not as it can be very different depending
 * on the 'kit type'.
 */
public interface ProjectKit {

    /**
     * Creates a new kit-specific Project instance using the specified name.
     * 
     * @param name Name to apply to the new project.
     * @return New Project instance.
     */
    public Project createNewProject(String name) throws ProjectCreationException;

    /**
     * Creates a new kit-specific project instance based on a template.
     * 
     * @return New Project instance.
     */
    public Project createNewTemplateBasedProject() throws ProjectCreationException;

    /**
     * Returns an array of public Action instances.
     * 
     * @return Array of Action instances.
     */
    public Action[] getActions();

    /**
     * Adds any additional menus (or modifies existing menus) required.
     */
    public void addMenus (ManagedMenuBar menuBar);

    /**
     * Adds any controls to the toolbar required.
     */
    public void addToolbarControls (PSEToolBar toolBar);

    /**
     * Initialises the project kit, bringing it 'online'.
     */
    public void initialise() throws ProjectKitInitialisationException;

}
