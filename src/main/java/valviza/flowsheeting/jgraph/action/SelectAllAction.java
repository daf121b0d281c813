/*
 * Selects every visible cell under the graph roots of the given flowsheet panel, taking its action
 * properties from the editSelectAll resource key.
 */
package valviza.flowsheeting.jgraph.action;

import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;

import valviza.flowsheeting.jgraph.AbstractFlowsheetPanel;

public class SelectAllAction extends AbstractResourceInitialisedAction
{
    private AbstractFlowsheetPanel m_Flowsheet;

    public SelectAllAction( AbstractFlowsheetPanel flowsheet )
    {
        super( "editSelectAll" );
        m_Flowsheet = flowsheet;
    }

    @Override
    public void actionPerformed( ActionEvent evt )
    {
        // Only cells the layout cache reports visible are selected, so hidden cells remain
        // unselected.
        m_Flowsheet.getGraph().setSelectionCells(
                m_Flowsheet.getGraph().getGraphLayoutCache().getVisibleCells( m_Flowsheet.getGraph().getRoots() ) );
    }
}
