/*
 * Builds the editor for a REPLACE task, with a path-name list of the assignments to be replaced
 * above an assignment list holding their replacements. The static create factory returns null when
 * the task lacks detail or either sub-panel cannot be built, and otherwise wraps the two
 * sub-panels. Validation, listener registration, validation hooks and detach are all forwarded to
 * both sub-panels in the same order, and the two problem lists are combined into one.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.util.Collection;

import javax.swing.BorderFactory;

import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstReplaceTask;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;

/**
 *  A panel for editing a REPLACE task
 */
public class ReplacePanel extends GstPanel
    {
    /**
     * Built by PathNamesPanel.create with the "REPLACE" keyword, and shown in the top row.
     */
    private final PathNamesPanel m_VariablesPanel;
    private final AssignmentListPanel m_AssignmentPanel;

    public ReplacePanel( PathNamesPanel variablePanel, AssignmentListPanel assignmentPanel)
        {
        // One FILL column and two FILL rows split the space equally between the two sub-panels.
        super( new TableLayout( new double[][]{{TableLayout.FILL}, {TableLayout.FILL,TableLayout.FILL}} ) );
        m_VariablesPanel = variablePanel;
        m_AssignmentPanel = assignmentPanel;
        
        // The titles are set on the sub-panels themselves, so they read "REPLACE the following
        // assignments ... WITH ..." from top to bottom.
        variablePanel.setBorder( BorderFactory.createTitledBorder( " REPLACE the following assignments " ) );
        assignmentPanel.setBorder( BorderFactory.createTitledBorder( " WITH " ) );

        add( variablePanel, "0, 0" );
        add( assignmentPanel, "0, 1" );
        }

    /*
     * Check task to see if it has the REPLACE detail needed to make this panel
     */
    public static GstPanel create( final ScheduleEditContext context, final GstReplaceTask task )
        {
        // Without task detail there is nothing to populate, so no panel is made.
        if ( !task.isDetailAvailable() )
            return null;

        PathNamesPanel pathPanel = PathNamesPanel.create( context, "REPLACE", task.getVariableBlock() );
        // Unlike REINITIAL, which edits equations, this uses the assignment form of the list panel
        // on the task's statement block.
        AssignmentListPanel assignmentPanel = AssignmentListPanel.createAssignmentPanel( context, task.getStatementBlock() );
        if ( ( assignmentPanel != null ) && ( pathPanel != null ) )
            return new ReplacePanel( pathPanel, assignmentPanel );
        return null;
        }

    @Override
    public String getText()
        {
        return null;
        }

    @Override
    Collection<Problem> validateDialog( final ScheduleEditContext context )
        {
        Collection<Problem> varProbs = m_VariablesPanel.validateDialog( context );
        Collection<Problem> assProbs = m_AssignmentPanel.validateDialog( context );
        // Problems from both halves are merged into one result for the dialog.
        return Problems.combine( varProbs, assProbs );
        }

    @Override
    public void detach()
        {
        m_VariablesPanel.detach();
        m_AssignmentPanel.detach();
        }

    @Override
    public void setPanelModifiedListener( final PanelModifiedListener interestedParty )
        {
        // The same listener is registered on both sub-panels so edits in either half reach it;
        // deletePanelModifiedListener removes it from both in the same way.
        m_VariablesPanel.setPanelModifiedListener( interestedParty );
        m_AssignmentPanel.setPanelModifiedListener( interestedParty );
        }

    @Override
    public void deletePanelModifiedListener( final PanelModifiedListener boredParty )
        {
        m_VariablesPanel.deletePanelModifiedListener( boredParty );
        m_AssignmentPanel.deletePanelModifiedListener( boredParty );
        }

    @Override
    void attachValidation( final DialogValidationManager validationManager )
        {
        m_VariablesPanel.attachValidation( validationManager );
        m_AssignmentPanel.attachValidation( validationManager );
        }

    @Override
    void detachValidation( final DialogValidationManager validationManager )
        {
        m_VariablesPanel.detachValidation( validationManager );
        m_AssignmentPanel.detachValidation( validationManager );
        }

    }
