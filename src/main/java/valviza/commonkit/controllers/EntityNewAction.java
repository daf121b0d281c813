/*
 * Creates a new entity in the active project from a dialog, then reveals it in the session tree
 * and opens its view. actionPerformed keeps showing the NewEntityDialog until a non-empty name
 * produces an entity through GrainCreator, or until the user closes the dialog with a non-zero
 * result. GrainCreator makes the project call and turns each creation failure into an error
 * dialog, which leaves its result null. doNew offers the same creation to other code. The action
 * is enabled only while the active grain is writable and belongs to a project that offers at least
 * one new-entity class.
 */
package valviza.commonkit.controllers;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import valviza.commonkit.models.DuplicateNameException;
import valviza.commonkit.models.Entity;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.GrainCreationException;
import valviza.commonkit.models.GrainUtilities;
import valviza.commonkit.models.InvalidNameException;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.BaseEditorPreferencesPage;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.NewEntityDialog;
import valviza.commonkit.views.NewEntityDialogModel;
import valviza.commonkit.views.SessionView;
import valviza.grain.event.GrainAdapter;
import valviza.grain.event.GrainWritableEvent;
import valviza.util.ServiceLocator;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.PSESwingUtilities;

@SuppressWarnings("serial")
public class EntityNewAction extends AbstractActiveGrainAction
{
    /**
     * Runnable so that doNew can hand it to the event dispatch thread; the result is read back
     * through getGrain after run has finished.
     */
    private static class GrainCreator implements Runnable
    {
        /**
         * Stays null when addNewEntity throws, because each catch block below only shows an error.
         */
        private Entity m_Entity;
        private Project m_Project;
        private Class<? extends Entity> m_Clazz;
        private String m_Name;
        private String m_Description;
        private boolean m_UseTemplate;
        
        public GrainCreator(Project p, Class<? extends Entity> clazz, String name, String desc, boolean useTemplate)
        {
            m_Project = p;
            m_Clazz = clazz;
            m_Name = name;
            m_Description = desc;
            m_UseTemplate = useTemplate;
        }
        
        public void run()
        {
            try
            {
                // The project is passed both as the receiver and as the first argument.
                m_Entity = m_Project.addNewEntity(m_Project, m_Clazz, m_Name,
                        m_Description, m_UseTemplate);
                m_Entity.enableModified(true);
                m_Entity.setModified();
            }
            catch (DuplicateNameException ex)
            {
                showError("Cannot create '" + m_Name + "'\n"
                        + "because it already exists.");
            }
            
            catch (InvalidNameException ex)
            {
                // The name validator for the requested class builds the message that explains why
                // this name was rejected.
                String message = GrainUtilities.createNameValidator(m_Clazz)
                        .getInvalidCreationNameMessage(m_Name);
                // Doubling the line breaks spaces out the dialog text, for example "a\nb" becomes
                // "a\n\nb".
                message = message.replace("\n", "\n\n");
                showError(message);
            }
            
            catch (GrainCreationException ex)
            {
                showError("Cannot create '" + m_Name + "'\n" + ex.getMessage());
            }
        }

        private void showError(String message)
        {
            // The dialog title is "Create " followed by the type name that GrainUtilities derives
            // from the class.
            PSEOptionPane.showMessageDialog(
                    DialogUtilities.getWindowForComponent(null), message,
                    "Create " + GrainUtilities.getType(m_Clazz),
                    JOptionPane.ERROR_MESSAGE);
        }
        
        public Entity getGrain()
        {
            return m_Entity;
        }
    }
    
    public EntityNewAction()
    {
        super("entityNew");
        // A change to a grain's writable flag re-evaluates the enabled state, using the grain
        // carried by the event.
        setGrainListener(new GrainAdapter()
        {
            public void grainWritableChange(GrainWritableEvent evt)
            {
                updateState(evt.getGrain());
            }
        });
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        Project project = ServiceLocator.get(SessionView.class).getActiveProject();
        // Returns without showing the dialog when the project offers no entity classes to create.
        if (project.getNewEntityClasses().length == 0) return;
        
        // The model is seeded with the project, the first active grain and the default
        // use-template preference.
        NewEntityDialogModel dialogModel = new NewEntityDialogModel(project,
            ServiceLocator.get(SessionView.class).getActiveGrains().first(),
            BaseEditorPreferencesPage.getDefaultUseTemplates() );
        NewEntityDialog dialog = NewEntityDialog.createDialog( dialogModel );
        
        //keeps showing the dialog until an entity is created or the user cancels it
        while (dialog.show() == 0) {
            // An empty name shows the dialog again without attempting creation.
            if( dialogModel.getEntityName().isEmpty() ){
                continue;
            }
            // A null result means GrainCreator has already shown an error, so the loop offers the
            // dialog again for another try.
            Entity newEntity = createEntity(project, dialogModel);
            if (newEntity != null) {
                // The break ends the loop only after a successful creation.
                expandSelectAndShowEntity(newEntity);
                break;
            }
        }
        
    }
    
    private Entity createEntity(Project targetProject, NewEntityDialogModel dialogModel)
    {
        GrainCreator creator = new GrainCreator( targetProject,
            dialogModel.getEntityTypeAsClass(), dialogModel.getEntityName(), dialogModel.getEntityDescription(),
            dialogModel.useTemplateForEntity() );
        // Runs on the calling thread, which for an action event is the event dispatch thread,
        // unlike doNew.
        creator.run();
        return creator.getGrain();
    }
    
    private void expandSelectAndShowEntity(final Entity entity)
    {
        // The entity is expanded and selected in the session tree first, and then its view is
        // shown; the call goes to the event dispatch thread only if it is not already running on
        // it.
        PSESwingUtilities.invokeLaterIfNotOnEdt(new Runnable()
        {
            public void run()
            {
                ServiceLocator.get(SessionView.class).expandAndSelectGrain(entity);
                ServiceLocator.get(GrainViewManager.class).showView(entity);
            }
        });
    }
    
    @Override
    protected void grainChanged(Grain g)
    {
        updateState(g);
    }
    
    /**
     * The action is enabled only for a non-null, writable grain whose project is non-null and has
     * a non-null, non-empty array of new-entity classes; every other case disables it.
     */
    private void updateState(Grain g)
    {
        if (g != null && g.isWritable())
        {
            Project project = g.getProject();
            if (project == null)
            {
                setEnabled(false);
                return;
            }
            Class<? extends Entity>[] newEntityClasses = project.getNewEntityClasses();
            if (newEntityClasses == null || newEntityClasses.length == 0)
            {
                setEnabled(false);
                return;
            }        
            
            setEnabled(true);
        }
        else
        {
            setEnabled(false);
        }
    }
    
    /**
     * Blocks until the creator has run through invokeAndWaitNoExceptions. Returns null if creation
     * failed, after the error dialog has been shown. Unlike actionPerformed, it does not select
     * the new entity or open its view.
     */
    public static Entity doNew(Project p, Class<? extends Entity> entityClass,
            String name, String desc, boolean useTemplate)
    {
        GrainCreator creator = new GrainCreator(p, entityClass, name, desc, useTemplate);
        PSESwingUtilities.invokeAndWaitNoExceptions(creator);
        return creator.getGrain();
    }
}
