/*
 * Keeps an experiment's variable collection in step with the MIA selection tree. Subclasses supply
 * the live variable collection and the way one selected path node becomes a variable. The shared
 * code lists the current variable names as the initial paths, then applies additions and
 * deletions. After each apply, the experiment entity updates its document and the view refreshes
 * its sortable tables, so the model changes before the display is redrawn.
 */
package valviza.gpromskit.views;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import valviza.gpromskit.models.AbstractExperimentEntity;
import valviza.gpromskit.models.mv.Variable;
import valviza.gpromskit.views.mia.MiaNodeReferenceValueCalculator;
import valviza.gpromskit.views.mia.MiaTreeNodes;
import valviza.gpromskit.views.mia.MultiSelectionMiaUpdater;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.path.ScalarPath;
import valviza.util.StringUtils;
import valviza.util.gui.GuiTimeoutSupplier;

/**
 * Common MIA updater for experiments, with hooks for specific experiment
 * variable collections.
 */
abstract class AbstractExperimentMiaUpdater extends MultiSelectionMiaUpdater
{
  protected final AbstractExperimentView<?> m_ExperimentView;
  protected final MiaNodeReferenceValueCalculator m_ReferenceValueCalculator;
  protected final GuiTimeoutSupplier m_TimeoutSupplier = GuiTimeoutSupplier.create(1000);

  protected AbstractExperimentMiaUpdater(AbstractExperimentView<?> experimentView)
  {
    m_ExperimentView = experimentView;
    m_ReferenceValueCalculator =
        new MiaNodeReferenceValueCalculator(((AbstractExperimentEntity) m_ExperimentView.getModel()).getProcessProvider());
  }

  protected abstract Collection<? extends Variable> getVariables();

  protected abstract void addPath(PathTreeNode pathNode);

  @Override
  public void getInitialPaths(Collection<String> result)
  {
    for (Variable cv : getVariables())
    {
      result.add(cv.getName());
    }
  }

  @Override
  public void applyMias(Set<? extends PathTreeNode> toAdd, Set<? extends PathTreeNode> toDelete)
  {
    addVariables(toAdd);
    // Deleted nodes are turned into scalar paths by MiaTreeNodes.pathsFromProcess before being
    // matched by name, while added nodes are passed to addPath one at a time.
    removeVariables(MiaTreeNodes.pathsFromProcess(toDelete));

    ((AbstractExperimentEntity) m_ExperimentView.getModel()).updateDocument();
    m_ExperimentView.updateSortableTables();
  }

  private void addVariables(Collection<? extends PathTreeNode> toAdd)
  {
    for (PathTreeNode pathNode : toAdd)
    {
      addPath(pathNode);
    }
  }

  private void removeVariables(Collection<ScalarPath> pathsToRemove)
  {
    TreeSet<String> removeSet = StringUtils.toCaseInsensitiveStringSet(pathsToRemove);
    // Removal goes through the iterator of the collection that getVariables returns, so subclasses
    // must return the live, modifiable collection; with a copy the removals would be lost, and
    // with an unmodifiable view they would be rejected.
    Iterator<? extends Variable> it = getVariables().iterator();
    while (it.hasNext())
    {
      Variable variable = it.next();
      if (removeSet.contains(variable.getName()))
      {
        it.remove();
      }
    }
  }
}
