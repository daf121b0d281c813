/*
 * Replaces the graph selection with every visible cell whose flowsheet node is a ValueTable.
 */
package valviza.gpromskit.flowsheeting;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.valviza.swing.AbstractResourceInitialisedAction;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.jgraph.JGraph;

import valviza.flowsheeting.jgraph.FsNodeCell;

@SuppressWarnings("serial")
public class SelectAllValueTablesAction extends AbstractResourceInitialisedAction {
  private JGraph m_Graph;

  public SelectAllValueTablesAction(JGraph graph) {
    super("editSelectAllValueTables");
    m_Graph = graph;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // All descendants of the roots are gathered first, so cells nested inside groups are
    // considered too.
    Object[] allCells = m_Graph.getGraphLayoutCache().getVisibleCells(
        m_Graph.getDescendants(m_Graph.getRoots()));
    Object[] valueTableCells = Collections2.filter(Arrays.asList(allCells), new Predicate<Object>() {
      @Override
      public boolean apply(Object obj) {
        return (obj instanceof FsNodeCell && ((FsNodeCell) obj).getFsNode() instanceof ValueTable);
      }
    }).toArray();
    m_Graph.setSelectionCells(valueTableCells);
  }

}
