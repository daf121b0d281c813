package valviza.gpromskit.flowsheeting.view;

import java.util.Collection;
import java.util.List;

import valviza.casekit.models.ProcessUnit;
import valviza.commonkit.views.GrainViewManager;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.RendererManager;
import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.HomogeneousCellEditor;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.UnitElement;
import valviza.gpromskit.unitspec.UnitSpecDialog;
import valviza.util.ServiceLocator;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.SVGIcon;

/**
 * CellView for a unit.
 */
public class UnitView extends FsNodeView
{ /**
   * A decorated renderer for <code>UnitView</code> that wraps a <code>UnitRenderer</code>.
   * <p>
   * Renderers are obtained through <code>RendererManager</code>.
   */
  public static final class DecoratedUnitRenderer extends DecoratedRendererComponent
  { /**
     * Creates a new renderer wrapping a new <code>UnitRenderer</code>.
     */
    public DecoratedUnitRenderer()
    { super(new UnitRenderer());
    }
  }

  /**
   * Multi-cell editor for editing unit view elements from the flowsheet.
   */
  public static final MultiCellEditor EDITOR = new HomogeneousCellEditor<FsNode, UnitElement>(FsNode.class, UnitElement.class)
  {     
    /**
     * Shows the unit specification dialog for the given elements and reinstalls
     * the actions of the active view afterwards.
     * 
     * @param graph the graph on which to edit the elements.
     * @param elements the elements to edit.
     * @return the result of the specification dialog.
     */
    @Override
    public boolean editElements(FsGraph graph, List<UnitElement> elements)
    { ModelEntity model = (ModelEntity)graph.getModel().getFlowsheet();
      // The flowsheet of this graph must be a ModelEntity; any other type fails the cast.
      boolean result = UnitSpecDialog.showSpecificationDialog(model.getProject(), elements);
      // Runs whether the dialog was accepted or cancelled, so the active view's actions are
      // registered again once the dialog has closed.
      reinstallActiveViewActions();
      return result;
    }

    /**
     * Re-installs the actions of the active view into the action register.
     */
    private void reinstallActiveViewActions()
    { ServiceLocator.get(ActionRegister.class).addActions(
              ServiceLocator.get(GrainViewManager.class).getActiveView().getActions());
    }
      
    /**
     * Returns <code>true</code> for all unit elements.
     *
     * @return <code>true</code>.
     */
    @Override
    public boolean acceptElements(List<UnitElement> list)
    { return true; }
	  
    /**
     * Returns an action name for the given list of elements.
     *
     * @param elements the elements to get the name for.
     * @return a name for the given elements.
     */
    @Override
    public String getActionName(Collection<? extends FsElement> elements)
    { int count = getElementsToEdit(elements).size();
      // Counts only the elements this editor would edit, so the singular name is used exactly when
      // one unit would be edited.
      return count == 1 ? "Edit unit" : "Edit units";
    }
  };

  /**
   * The linked physical unit in the case.
   */
  private ProcessUnit m_ProcessUnit;

  /**
   * Local private unique icon, for use in animated unit views.  Should be <code>null</code>
   * iff unit is not animated.
   */
  private SVGIcon m_PrivateIcon = null;

  /**
   * The last animation time point <code>m_PrivateIcon</code> was ready for, -1 if it was
   * not ready for a time point, -2 if has not done anything yet.
   */
  private int m_LastTimeIndex = -2;

  /**
   * Initializes a new instance of this class using the given graph cell.
   *
   * @param cell the underlying graph cell for this view.
   */
  public UnitView(FsNodeCell cell)
  { this(cell, null);
  }

  /**
   * Initializes a new instance of this class using the given graph cell.
   *
   * @param cell the underlying graph cell for this view.
   * @param pUnit the process unit represented by the unit view.
   */
  public UnitView(FsNodeCell cell, ProcessUnit pUnit)
  { super(cell); 
    // May be null when the view is made from the cell alone, in which case the unit is never
    // animated.
    m_ProcessUnit = pUnit;
    // Each animated view gets its own icon copy, so setting the animation value on one view does
    // not change the shared unit icon or other views. Without a process unit there is nothing to
    // read values from, so the shared icon is used.
    if (getUnit().getIcon().isAnimated() && pUnit != null)
      m_PrivateIcon = (SVGIcon)getUnit().getIcon().createPrivateCopy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DecoratedRendererComponent getRenderer()
  { return RendererManager.getRenderer(DecoratedUnitRenderer.class);
  }

  /**
   * Returns the process unit represented by this view.
   *
   * @return the <code>ProcessUnit</code> instance.
   */
  public ProcessUnit getProcessUnit()
  { return m_ProcessUnit; }

  /**
   * Returns the unit represented by this view.
   *
   * @return the <code>UnitElement</code> instance.
   */
  public UnitElement getUnit()
  { return UnitElement.class.cast(getNodeCell().getFsNode()); }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  { return getCell().toString(); }

  /**
   * Determines if the private icon is usable.  The icon is not usable if there
   * is no private icon, or if the last time point applied to it was invalid.
   *
   * @return <code>true</code> iff private icon can be used.
   */
  boolean hasPrivateIcon()
  { return m_PrivateIcon != null && m_LastTimeIndex != -1; }

  /**
   * Returns the private icon to use for painting this view, or <code>null</code> if the
   * unit has no private icon.
   * 
   * @return private icon, <code>null</code> if not available.
   */
  SVGIcon getPrivateIcon()
  { return m_PrivateIcon; }

  /**
   * Returns the last time point applied to this view by the rendering process.
   *
   * @return time point, -1 if time point is invalid or unknown, -2 if view has not been rendered yet.
   */
  int getLastTimeIndex()
  { return m_LastTimeIndex; }

  /**
   * Sets the last time point applied to this view by the rendering process.
   *
   * @param tIndex the time point, -1 if time point is invalid, -2 if view has not been rendered.
   */
  void setLastTimeIndex(int tIndex)
  { m_LastTimeIndex = tIndex; }
}
