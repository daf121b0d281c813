/*
 * Keeps a model validation's estimate variables in step with a multi-selection tree of process
 * variables. The initial selection is the names of the existing estimate variables. When the
 * selection changes, each newly selected node becomes its own estimate group, with its initial
 * guess and bounds taken from reference values. Deselected paths are removed case-insensitively,
 * and any group left empty is dropped. The callback runs once after the changes are applied, and
 * only if something changed.
 */
package valviza.gpromskit.views;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import valviza.gpromskit.models.AbstractModelValidationEntity;
import valviza.gpromskit.models.mv.AbstractModelValidation;
import valviza.gpromskit.models.mv.EstimateGroup;
import valviza.gpromskit.models.mv.EstimateVariable;
import valviza.gpromskit.views.mia.AssignedVariableNode;
import valviza.gpromskit.views.mia.MiaNodeReferenceValueCalculator;
import valviza.gpromskit.views.mia.MiaTreeNodes;
import valviza.gpromskit.views.mia.MultiSelectionMiaUpdater;
import valviza.gpromskit.views.mia.PathTreeNode;
import valviza.gpromskit.views.mv.ModelValidationProcessProvider;
import valviza.path.ScalarPath;
import valviza.util.Pair;
import valviza.util.StringUtils;
import valviza.util.gui.GuiTimeoutSupplier;
import valviza.util.gui.TreeUtilities;

public class EstimatedVariableMiaUpdater extends MultiSelectionMiaUpdater
{
	private final AbstractModelValidationEntity m_Entity;
	private final Runnable m_UpdateDoneCallback;
	private final MiaNodeReferenceValueCalculator m_ReferenceValueCalculator;
	/**
	 * One supplier serves every guess and bound lookup this updater makes.
	 */
	private final GuiTimeoutSupplier m_TimeoutSupplier = GuiTimeoutSupplier.create(1000);

	public EstimatedVariableMiaUpdater(AbstractModelValidationEntity model, Runnable updateDoneCallback)
	{
		// By default, reference values are computed from the process behind the model validation.
		this(model, updateDoneCallback, new MiaNodeReferenceValueCalculator(new ModelValidationProcessProvider(model)));
	}

	public EstimatedVariableMiaUpdater(AbstractModelValidationEntity model, Runnable updateDoneCallback, MiaNodeReferenceValueCalculator referenceValueCalculator)
	{
		m_Entity = Preconditions.checkNotNull(model);
		m_UpdateDoneCallback = Preconditions.checkNotNull(updateDoneCallback);
		m_ReferenceValueCalculator = Preconditions.checkNotNull(referenceValueCalculator);
	}

	@Override
	public void getInitialPaths(Collection<String> result)
	{
		for (EstimateVariable ev : m_Entity.getModelValidation().getEstimateVariables())
			result.add(ev.getName());
	}

	@Override
	public void applyMias(Set<? extends PathTreeNode> toAdd, Set<? extends PathTreeNode> toDelete)
	{
		// An empty change returns before the callback, so listeners are not notified when nothing
		// changed.
		if (toAdd.isEmpty() && toDelete.isEmpty())
			return;
		// Additions are applied before removals.
		addEstimateVariables(toAdd);
		removeEstimateVariables(MiaTreeNodes.pathsFromProcess(toDelete));
		m_UpdateDoneCallback.run();
	}

	private void addEstimateVariables(Collection<? extends PathTreeNode> toAdd)
	{
		//work out the groups to add and add to the estimation
		for (PathTreeNode pathNode : toAdd)
		{
			EstimateGroup eg = m_Entity.getModelValidation().addEstimateVariables(pathNode.getPathFromProcess().toString());
			// Bounds come from the nearest assigned-variable ancestor of the selected node, not
			// from the node itself.
			AssignedVariableNode varNode = TreeUtilities.findFirstAncestor(pathNode, AssignedVariableNode.class);
			setValue(eg, varNode, pathNode);
			setBounds(eg, varNode);
			// Every new group starts with a scaling factor of 1.0.
			eg.setScalingFactor(1.0);
		}
	}

	private void setValue(EstimateGroup eg, AssignedVariableNode var, PathTreeNode path)
	{
		// set the initial guess default value
		double defaultValue = MiaTreeNodes.getInitialMiaValue(path, m_ReferenceValueCalculator, m_TimeoutSupplier.get());
		// NaN means no reference value could be found, so the group keeps the default it was
		// created with.
		if (!Double.isNaN(defaultValue))
			eg.setDefault(defaultValue);
	}

	private void setBounds(EstimateGroup eg, PathTreeNode pathNode)
	{
		// also set the bounds to be the values for the attribute
		Pair<Double, Double> pmaBounds = MiaTreeNodes.getBoundsForMia(pathNode, m_ReferenceValueCalculator, m_TimeoutSupplier.get());
		// The pair's first element is the lower bound and its second is the upper bound.
		eg.setLowerBound(pmaBounds.first);
		eg.setUpperBound(pmaBounds.second);
	}

	private void removeEstimateVariables(Collection<ScalarPath> pathsToRemove)
	{
		// Case-insensitive matching means a path "T1.x" removes a variable named "t1.X".
		TreeSet<String> removeSet = StringUtils.toCaseInsensitiveStringSet(pathsToRemove);
		AbstractModelValidation estimation = m_Entity.getModelValidation();
		// Groups are walked from last to first, so removing group eg does not shift the indexes of
		// the groups still to be visited.
		for (int eg = estimation.getEstimateGroupCount() - 1; eg >= 0; eg--)
		{
			EstimateGroup group = estimation.getEstimateGroup(eg);
			for (EstimateVariable ev : group.getEstimateVariables())
				if (removeSet.contains(ev.toString()))
				{
					group.removeEstimateVariable(ev);
					// A group is removed as soon as its last variable goes.
					if (group.getEstimateVariables().isEmpty())
						estimation.removeEstimateGroup(eg);
				}
		}
	}
}
