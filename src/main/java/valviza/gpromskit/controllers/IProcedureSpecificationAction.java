package valviza.gpromskit.controllers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.JOptionPane;

import valviza.commonkit.controllers.AbstractActiveGrainAction;
import valviza.commonkit.models.DocumentEntity;
import valviza.commonkit.models.DocumentEntityListener;
import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Project;
import valviza.commonkit.views.GrainViewManager;
import valviza.commonkit.views.SessionView;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.models.GpromsProject;
import valviza.gpromskit.models.IProcedureSpecificationHandler;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessEntity;
import valviza.util.ServiceLocator;
import valviza.util.gui.PSEOptionPane;

/**
 * Class IProcedureSpecificationAction.  This class is used to toggle the inline/linked 
 * state of the Initialisation Procedure specification
 * 
 */
public class IProcedureSpecificationAction extends AbstractActiveGrainAction
{
    /**
     * State listener on the selected entity.
     * Updates the action state whenever the entity document is modified.
     */
    private class StateListener implements DocumentEntityListener
    {
        /**
         * Only registered on the currently selected entity. A notification after that entity has
         * been collected, or from another entity, is treated as an illegal state.
         */
        public void entityModified(DocumentEntity entity) 
        {
            BaseModelEntity selectedEntity = m_SelectedEntity.get();
            if (selectedEntity == null) {
                throw new IllegalStateException();
            }
            Preconditions.checkState(selectedEntity == entity);
            updateState(selectedEntity);
        }
    }
    
    private static final String LINK_ACTION = "linkIP";
    
    private static final String TEXT_DISPOSAL_TITLE = "Unlinking Initialisation Procedure specification";
    private static final String TEXT_DISPOSAL_MSG = 
            "Do you want the Initialisation Procedure specification to remain as editable text?";
    
    /**
     * Listen to changes to model documents.
     */
    private final StateListener m_StateListener = new StateListener();
    
    /**
     * Reference the selected entity.
     */
    private WeakReference<BaseModelEntity> m_SelectedEntity =
            new WeakReference<BaseModelEntity>(null);

    
    // singleton
    private static final IProcedureSpecificationAction s_Instance = new IProcedureSpecificationAction();
    public IProcedureSpecificationAction()
    {
        super(LINK_ACTION);
        // Disabled and unselected until a single model entity is selected.
        setStateNotRelevant();
    }
    public static IProcedureSpecificationAction getInstance()
    {
        return s_Instance;
    }
    /*
     * @see AbstractAction#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent evt)
    {
        Grain g = ServiceLocator.get(SessionView.class).getActiveGrains().first();
        // Only acts when the single active grain is a model entity in a writable project.
        if ((g instanceof BaseModelEntity) && g.getProject().isWritable()) {
            linkSpecification((BaseModelEntity)g);
        }
    }
    /*
     * Invoked from actionPerformed.
     * If the model is writable then this method can link to the IP specification
     * available in the process model.  If the extraction is de-selected then the 
     * text can either remain or can be cleared depending on user options
     */
    protected void linkSpecification(BaseModelEntity entity)
    {
     
        IProcedureSpecificationHandler ipHandler = entity.getIPSpecificationHandler();
        // Toggle: an included specification is unlinked; otherwise a link is attempted.
        if (ipHandler.isIncludingSpecification()) {
            // 0 means Keep: the text stays editable after unlinking. Closing the dialog cancels
            // without any change.
            int code = getInitialisationProcedureKeepTextOption(entity);
            if (code == JOptionPane.CLOSED_OPTION)
                return;
            
            /*
             * In all other cases we try to disable the extraction. If this can
             * be done with retaining the text or not will depend on whether the
             * user chose "Keep" in the prompt
             */
            ipHandler.unlinkSpecification(code == 0);
        }
        else {
            
            // On a failed link the error dialog is shown and the action state is not refreshed.
            if ( !ipHandler.linkSpecification()) {
                /*
                 * the specification could not be linked, therefore
                 * it cannot be added.
                 */
                PSEOptionPane.showMessageDialog(GrainViewManager.getParentForDialogs(entity)
                        , "Failed to find Initialisation Procedure in PROCESS " + entity.getName(),
                    "Include Initialisation Procedure failed", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
                
        // Refreshes enabled and selected after a successful toggle or unlink.
        updateState(entity);
    }
    
    /**
     * Returns the option for initialising procedure text disposal
     * @param grain Grain
     * @return int Option. 0 if Keep, 1 if remove, -1 if the dialog was closed
     */
    @VisibleForTesting int getInitialisationProcedureKeepTextOption(Grain grain)
    {    
        /*
         * If unlinking the inline procedure then find out whether
         * text is to be retained.
        */
        String[] options = { "Keep","Remove" };
        // Returns the chosen option index: 0 for Keep, 1 for Remove, or JOptionPane.CLOSED_OPTION
        // (-1) if the dialog is dismissed.
        int code = PSEOptionPane.showOptionDialog(GrainViewManager.getParentForDialogs(grain),
            TEXT_DISPOSAL_MSG, TEXT_DISPOSAL_TITLE, JOptionPane.QUESTION_MESSAGE,
              null, options, options[0]);
        return code;
    }
    
    /*
     * @see AbstractActiveGrainAction#selectionChanged(List,List)
     */
    protected void selectionChanged(List<Grain> oldGrains, List<Grain> newGrains)
    {
        // update state
        if (newGrains.size() == 1) {
            // Only a single selected model entity makes the action relevant; any other selection
            // disables it.
            Grain g = newGrains.get(0);
            if (g instanceof BaseModelEntity) {
                BaseModelEntity entity = (BaseModelEntity)g;
                updateState(entity);
                // Moves the document listener so later edits to this entity keep the enabled and
                // selected state current.
                listenToDocumentChanges(entity);
                return;
            }
        }
        setStateNotRelevant();
    }
    
    /**
     * Invoked if the action state is not relevant.
     */
    private void setStateNotRelevant()
    {
        setEnabled(false);
        putValue("Selected", false);
    }

    
    /**
     * Update the action state.
     */
    private void updateState(BaseModelEntity entity)
    {
        /*
         * Enable the action if the entity is a model or the process and we
         * can edit it.
         */
        boolean enable = false;
        Project project = entity.getProject();
        if ((project instanceof GpromsProject) && project.isWritable()) {
            
            IProcedureSpecificationHandler ipHandler = entity.getIPSpecificationHandler();
            // For a PROCESS the action stays usable for unlinking, but linking is only allowed
            // when no user-defined Initialisation Procedure exists.
            if (entity instanceof ProcessEntity) {
                // can only use an Initialisation Procedure if there isn't already one specified
                enable = ipHandler.isIncludingSpecification()
                    || !ipHandler.hasUserInitialisationProcedure();
            }
            else if (entity instanceof ModelEntity) {
                // Any MODEL in a writable gPROMS project can toggle.
                enable = true;
            }
        }
        setEnabled(enable);

        // update the selected state
        boolean selected = entity.getIPSpecificationHandler().isIncludingSpecification();
        // The selected state always mirrors inclusion, even when the action is disabled.
        putValue("Selected", selected);
    }
    
    /**
     * Allow the application to listen to changes in documents.
     */
    private void listenToDocumentChanges(BaseModelEntity entity)
    {
        // remove my listener from the previous model on which it was registered
        BaseModelEntity selectedEntity = m_SelectedEntity.get();
        if (selectedEntity != null) {
            // Detaching first keeps exactly one entity notifying the listener; a second one would
            // fail the checkState in entityModified.
            selectedEntity.removeDocumentEntityListener(m_StateListener);
        }
        
        // add my listener to the newly selected model
        entity.addDocumentEntityListener(m_StateListener);
        m_SelectedEntity = new WeakReference<BaseModelEntity>(entity);
    }
}
