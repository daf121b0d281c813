/*
 * Lets a project that could not be opened stay in the session without an editor of its own. The
 * constructor gets the GrainViewManager service, so that service must be registered before the kit
 * is built. It then gives that manager a view factory for ClosedProject. Asking to view such a
 * project fires the retry-open action instead of building a view. That action is also the kit's
 * only action. Project creation always fails, and the menu and toolbar hooks add nothing.
 */
package valviza.gpromskit;

import java.util.List;

import javax.swing.Action;

import valviza.commonkit.ProjectKit;
import valviza.commonkit.controllers.ProjectRevertAction;
import valviza.commonkit.models.Project;
import valviza.commonkit.models.ProjectCreationException;
import valviza.commonkit.views.GrainView;
import valviza.commonkit.views.GrainViewFactory;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.ManagedMenuBar;
import valviza.gpromskit.models.ClosedProject;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEToolBar;

public class ClosedProjectKit implements ProjectKit
{
    /**
     * Built on the first call to getInstance and reused after that.
     */
    private static ClosedProjectKit s_Kit;

    /** Action to retry opening a closed project.
     */
    private ProjectRevertAction m_RetryOpenAction =
        new ProjectRevertAction("projectRetryOpen");
    /**
     * Field initialisers run in declaration order, so m_RetryOpenAction is already built here. The
     * array holds the same object the view factory fires. Swapping the two fields would leave null
     * in the array.
     */
    private Action[] m_Actions = new Action[] {
        m_RetryOpenAction
    };


    public ClosedProjectKit()
    {
        GrainViewManager gvm =
            ServiceLocator.get(GrainViewManager.class);

        // Viewing a closed project retries opening it instead of
        // creating a view.
        gvm.addViewFactory(ClosedProject.class,
            new GrainViewFactory<ClosedProject>()
            {
                public GrainView<ClosedProject> createView(ClosedProject g)
                {
                    // The action gets a null event, so it must not depend on the event's source.
                    m_RetryOpenAction.actionPerformed(null);
                    // This factory never produces a view, so whoever asks for a ClosedProject view
                    // gets null.
                    return null;
                }

                public List<String> getTabTitles(ClosedProject g)
                {
                    // Any request for tab titles of a closed project throws.
                    throw new javax.help.UnsupportedOperationException();
                }
            });
    }

    /**
     * Synchronised on the class, so two threads making the first call at once cannot build two
     * kits.
     */
    public static synchronized ClosedProjectKit getInstance()
    {
        if (s_Kit == null) {
            s_Kit = new ClosedProjectKit();
        }
        return s_Kit;
    }

    public Action[] getActions()
    {
        return m_Actions;
    }

    public void initialise()
    {
        /* Nothing to do */
    }

    /* These methods should never be called as ClosedProjectKit is a private
     * 'pseudo-kit'
     */

    public Project createNewProject(String name) throws ProjectCreationException
    {
        // No project can be created through this kit, so every call throws.
        throw new ProjectCreationException();
    }

    public Project createNewTemplateBasedProject() throws ProjectCreationException
    {
        throw new ProjectCreationException();
    }

    public void addMenus(ManagedMenuBar menuBar)
    {
        /* Nothing to do */
    }

    public void addToolbarControls(PSEToolBar toolBar)
    {
        /* Nothing to do */
    }
}
