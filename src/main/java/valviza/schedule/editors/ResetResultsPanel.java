/*
 * Edits a RESETRESULTS task with a single drop-down that chooses the output channel to reset, and
 * produces the task text from the current choice.
 */
package valviza.schedule.editors;

import info.clearthought.layout.TableLayout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import valviza.schedule.ScheduleEditContext;
import valviza.schedule.model.GstResetResultsTask;
import valviza.util.Problem;
import valviza.util.Problems;

/**
 *  A panel for editing a RESETRESULTS task
 */
public class ResetResultsPanel extends GstPanel implements ItemListener
    {
    private final String[] OPTIONS = { "ALL", "gRMS", "gExcelOutput", "gPLOT", "gUserOutput" };
    private final JComboBox m_Options = new JComboBox( OPTIONS );

    public ResetResultsPanel( final ScheduleEditContext context, final GstResetResultsTask task )
        {
        double[][] tableSizes = { { -2, -1 }, { -2 } };
        setLayout( new TableLayout( tableSizes ) );

        // If the task's channel equals none of the options, the non-editable combo keeps its
        // default first item, ALL.
        m_Options.setSelectedItem( task.getOutputChannelType() );
        m_Options.setEnabled( context.isEditable() );
        add( new JLabel( "Reset results output channel:   " ), "0,0" );
        add( m_Options, "1,0" );
        // The listener is added after the initial selection, so loading the task does not report a
        // modification.
        m_Options.addItemListener( this );
        }

    @Override
    Collection<Problem> validateDialog( final ScheduleEditContext context )
        {
        // The choice is limited to the fixed list, so there is nothing to reject.
        return Problems.none();
        }

    @Override
    public String getText()
        {
        // For example, selecting gRMS yields "RESETRESULTS gRMS".
        return "RESETRESULTS " + m_Options.getSelectedItem();
        }

    @Override
    public void detach()
        {
        }

    @Override
    public void itemStateChanged( ItemEvent e )
        {
        firePanelModified();
        }
    }
