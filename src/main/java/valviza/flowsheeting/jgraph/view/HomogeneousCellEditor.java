/*
 * Base for editors that act on a selection only when every relevant element shares one editable
 * type. Views are turned into their flowsheet elements, and elements outside the filter type are
 * ignored. If any remaining element is not of the edit type, the list becomes empty, so accept
 * fails and edit receives an empty list. Subclasses implement editElements, may narrow
 * acceptElements, and can call refreshGraphCells to report the edited elements' cells as changed.
 */
package valviza.flowsheeting.jgraph.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jgraph.graph.CellView;

import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.jgraph.FsGraph;

public abstract class HomogeneousCellEditor<F extends FsElement,E extends F>
  implements MultiCellEditor
{
  private final Class<F> m_FilterClass;
  private final Class<E> m_EditClass;
  
  public HomogeneousCellEditor(Class<E> editElement)
  {
    // Filter and edit type are the same here, so every element of another type is simply skipped.
    this((Class<F>)(Class)editElement, editElement);
  }
  
  public HomogeneousCellEditor(Class<F> filterElement, Class<E> editElement)
  {
    m_FilterClass = filterElement;
    m_EditClass = editElement;
  }
  
  public final boolean accept(CellView[] views)
  {
    List<E> elements = elementsToEditFromViews(views);
    // An empty filtered list is rejected before subclasses see it.
    return !(elements.isEmpty()) && acceptElements(elements);
  }
  
  public boolean acceptElements(List<E> elements)
  {
    return true;
  }
  
  public final boolean edit(FsGraph graph, CellView[] views)
  {
    return editElements(graph, elementsToEditFromViews(views));
  }
  
  public abstract boolean editElements(FsGraph graph, List<E> elements);
  
  private List<E> elementsToEditFromViews(CellView[] views)
  {
    return getElementsToEdit(elementsFromViews(views));
  }
  
  public List<E> getElementsToEdit(Collection<? extends FsElement> original)
  {
    List<E> filtered = new ArrayList<E>();
    // With filter type A and edit subtype B, [other, B] gives [B], while [B, an A that is not a B]
    // gives an empty list.
    for (FsElement element : original)
    {
      if (!m_FilterClass.isInstance(element))
        continue;
      
      if (!m_EditClass.isInstance(element))
        return Collections.emptyList(); // mixed selection: nothing to edit
      
      filtered.add(m_EditClass.cast(element));
    }
    
    return filtered;
  }

  private List<FsElement> elementsFromViews(CellView[] views)
  {
    List<FsElement> result = new ArrayList<FsElement>(views.length);
    for (CellView view : views)
    {
      // Each view's cell must be an FsElementCell, otherwise the cast throws.
      FsElement element = FsElementCell.class.cast(view.getCell()).getFsElement();
      result.add(element);
    }
    
    return result;
  }
  
  protected void refreshGraphCells(FsGraph graph, List<? extends FsElement> elements) {
      List<FsElementCell> toRefresh = new ArrayList<FsElementCell>(elements.size());
      for (FsElement elem : elements) {
          toRefresh.add(graph.getController().getFsElementCell(elem));
      }
      graph.getModel().cellsChanged(toRefresh.toArray());
  }
}
