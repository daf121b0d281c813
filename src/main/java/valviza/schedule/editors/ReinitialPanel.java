/*
 * Builds the editor for a REINITIAL task from two sub-panels, one listing variable paths and one
 * listing equations, stacked vertically. The static create factory checks the task's detail and
 * builds both sub-panels, returning null if any step fails, so callers must handle a missing
 * panel. Once the panel is built, every lifecycle call (validation, listener registration,
 * validation hooks, detach) is forwarded to both sub-panels, variables first, and their validation
 * problems are merged into one collection.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.util.Collection;

import javax.swing.BorderFactory;

import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstReinitialTask;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.gui.DialogValidationManager;

/**
 *  A panel for editing a REINITIAL task
 */
public class ReinitialPanel extends GstPanel
    {
    /**
     * Upper half of the panel, and the first target of every forwarded call.
     */
    private final PathNamesPanel m_VariablesPanel;
    private final AssignmentListPanel m_AssignmentPanel;

    public ReinitialPanel( final PathNamesPanel variablePanel, final AssignmentListPanel assignmentPanel)
        {
        // TableLayout with one FILL column (-1) and two FILL rows, so the two sub-panels share the
        // height equally.
        super( new TableLayout( new double[][]{{-1}, {-1,-1}} ) );
        m_VariablesPanel = variablePanel;
        m_AssignmentPanel = assignmentPanel;
        
        variablePanel.setBorder( BorderFactory.createTitledBorder( " REINITIALise the following variables " ) );
        assignmentPanel.setBorder( BorderFactory.createTitledBorder( " WITH " ) );

        // Cell "0, 0" is column 0, row 0, so the variables sit above the equations placed in row
        // 1.
        add( variablePanel, "0, 0" );
        add( assignmentPanel, "0, 1" );
        }

    /*
     * Check task to see if it has the REINITIAL detail needed to make this panel
     */
    public static GstPanel create( final ScheduleEditContext context, final GstReinitialTask task )
        {
        if ( !task.isDetailAvailable() )
            return null;     // Missing detail - can't make a panel

        // Both sub-panels are built before either is checked, so the path panel is created even
        // when the equation panel then comes back null.
        PathNamesPanel pathPanel = PathNamesPanel.create( context, "REINITIAL", task.getVariableBlock() );
        AssignmentListPanel assignmentPanel = AssignmentListPanel.createEquationPanel( context, task.getEquationsBlock() );
        // A null from either factory means that block cannot be edited here, so no panel is
        // offered.
        if ( ( assignmentPanel != null ) && ( pathPanel != null ) )
            return new ReinitialPanel( pathPanel, assignmentPanel );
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
        // Variable problems and equation problems are merged, so the dialog sees the errors from
        // both halves together.
        return Problems.combine( varProbs, assProbs );
        }

    @Override
    public void detach()
        {
        // Releases both sub-panels; nothing else is held at this level.
        m_VariablesPanel.detach();
        m_AssignmentPanel.detach();
        }

    @Override
    public void setPanelModifiedListener( final PanelModifiedListener interestedParty )
        {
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
