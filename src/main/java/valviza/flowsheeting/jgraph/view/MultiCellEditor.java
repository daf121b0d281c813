package valviza.flowsheeting.jgraph.view;

import java.util.Collection;

import org.jgraph.graph.CellView;

import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.jgraph.FsGraph;

/**
 * Editor applied to a multiple selection. accept says whether every given view can be handled, and
 * edit reports whether anything was changed.
 */
public interface MultiCellEditor
{
  /**
   * Determine whether this editor can handle all 
   * the cells contained in the array
   * @param views - views of the cells to be edited
   * @return whether this editor accepts the given views
   */
  public boolean accept(CellView[] views);

  /*
   * Trigger the property editor for the cells.
   * Return false to indicate cells not edited, true if edited.
   */
  public boolean edit(FsGraph graph, CellView[] views);

  /**
   * Get human-readable description so that we can describe what this property editor can
   * do to the user when he selects multiple cells
   * 
   * @param selectedFsElements - the collection of selected elements, may be empty to generate some descriptive text
   * @return what this editor will do with the (given) selected elements.
   */
  public String getActionName(Collection<? extends FsElement> selectedFsElements);
}
