/*
 * Builds the MIA tree for the values assigned in the ASSIGN or INITIAL section of each unit
 * instance. newInstance sets the section and then runs the base build, which calls
 * populateUnitInstance for each instance it fills. That method creates one AssignedVariableNode
 * per qualifying value, expands its dimensions, and prunes elements that have no assigned value.
 * It then groups the remaining nodes under one TabTreeNode per tab, and returns false when none
 * remain so the base class drops the empty unit branch.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.TreeMultimap;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.unitspec.gen.PMARef;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.types.Required;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.gpromskit.unitspec.umsbase.PMAValue;
import valviza.util.Timeout;
import valviza.util.comparators.AlphaNumericComparator;
import valviza.util.gui.TreeUtilities;

/**
 * Provides a tree model for constructing an assigned variable presentation
 * (ASSIGN, INITIAL) of a single or several process models.
 */
public class AssignedVariableTreeModel extends AbstractMiaTreeModel {

	private Section m_Section;
	
	private AssignedVariableTreeModel(Section section, boolean lazy) {
		super(lazy);
		// Any other section throws IllegalArgumentException before the model is built.
		Preconditions.checkArgument(section == Section.ASSIGN || section == Section.INITIAL, "Section " + section + " is not supported");
		m_Section = section;
	}
	
	public static AssignedVariableTreeModel newInstance(Section section, ProcessProvider scope, boolean lazy) {
		AssignedVariableTreeModel model = new AssignedVariableTreeModel(section, lazy);
		// build must run after the constructor has set m_Section, because population reads it
		// through isVisiblyAssigned.
		model.build(scope);
		return model;
	}
	
	@Override
	protected boolean populateUnitInstance(PathTreeNode instance, ModelEntity unitModel, Timeout timeout) {
		Multimap<String, AssignedVariableNode> variablesByTab = createVariableNodes(instance, unitModel, timeout);
		insertTabNodes(instance, variablesByTab);
		
		return !variablesByTab.isEmpty();
	}
	
	private Multimap<String, AssignedVariableNode> createVariableNodes(PathTreeNode instance,
			ModelEntity unitModel,
			Timeout timeout) {
		ReadOnlyUms ums = unitModel.getUnitMetaSpecification();
		UnitSpecification us = instance.getUnit().getCopyOfValidatedSpecification(getProject());
		if(us == null) {
			// Without a validated specification, the instance contributes no variables and counts
			// as empty.
			return ImmutableMultimap.of();
		}
		// Tabs are ordered by a case-sensitive alphanumeric comparison, and variables within a tab
		// by NODE_ORDER.
		final TreeMultimap<String, AssignedVariableNode> multimap = TreeMultimap.create(AlphaNumericComparator.CASE_MATTERS, MiaTreeNode.NODE_ORDER);
		for (UnitSpecification.IncludedValue iv : us.getIncludedValues(ums)) {
			PMARef ref = iv.ref;
			if (iv.value == null) {
				continue;
			}
			if (!isVisiblyAssigned(ref)) {
				continue;
			}
			if (!us.isPmaIncluded(ums, ref.getId())) {
				continue;
			}
			AssignedVariableNode varNode = createAssignedVarNodeIfValid(instance, ums, iv, timeout);
			if(varNode != null) {
				multimap.put(ref.getTab(), varNode);
			}
		}
		return multimap;
	}

	private void insertTabNodes(PathTreeNode instance, Multimap<String, AssignedVariableNode> variablesByTab) {
		for (String tabName : variablesByTab.keySet()) {
			PathTreeNode parent = instance;
			// A null tab name leaves its variables directly under the instance instead of creating
			// a tab node.
			if (tabName != null) {
				parent = TabTreeNode.create(instance, tabName);
			}
			reparentAll(parent, variablesByTab.get(tabName));
		}
	}
	
	private static <T extends MutableTreeNode> void reparentAll(final DefaultMutableTreeNode newParent, final Collection<T> items) {
		for (T varNode : items) {
			// Adding a node to a new parent detaches it from the instance, where createIfValid
			// first attached it.
			newParent.add(varNode);
		}
	}
	
	private boolean isVisiblyAssigned(PMARef ref) {
		// For example, a value referenced in ASSIGN is skipped in an INITIAL model, and also in an
		// ASSIGN model when it is HIDDEN or FIXED.
		return m_Section.equals(ref.getSection()) 
				&& !Required.HIDDEN.equals(ref.getRequired())
				&& !Required.FIXED.equals(ref.getRequired());
	}

	private AssignedVariableNode createAssignedVarNodeIfValid(PathTreeNode instance,
			ReadOnlyUms ums,
			UnitSpecification.IncludedValue value,
			Timeout timeout) {
		PublicModelAttribute pma = ums.getPMA(value.ref.getId());
		AssignedVariableNode varNode = AssignedVariableNode.createIfValid(instance, pma, value.value);
		if(varNode != null) {
			// This returns false only when the dimensions resolve to no elements; parse or
			// resolution failures return true with a problem set, so those nodes stay visible.
			if(!expandMiaNodeDimensions(instance.getPathFromProcess(), varNode, timeout)) {
				// don't display nodes without any values
				varNode.removeFromParent();
				return null;
			}
			deleteUnassignedElements(varNode);
		}
		return varNode;
	}

	private void deleteUnassignedElements(
			AssignedVariableNode varNode) {
		List<PathTreeNode> toDelete = Lists.newArrayList();
		// Leaves are collected first and removed afterwards, so the depth-first enumeration never
		// walks a tree that is changing.
		Enumeration<?> nodes = varNode.depthFirstEnumeration();
		for (IndexTreeNode indexNode : TreeUtilities.filterLeafNodes(nodes, IndexTreeNode.class)) {
			int[] index = MiaTreeNodes.getIndicesOfDescendant(varNode, indexNode);
			PMAValue val = varNode.getValue();
			String assignedValue = val.getElementAt(index);
			// A null element means nothing is assigned at this index, so the leaf is dropped,
			// along with any parents left empty.
			if(assignedValue == null) {
				toDelete.add(indexNode);
			}
		}
		for (PathTreeNode pathNode : toDelete) {
			TreeUtilities.removeDeletingEmptyParents(varNode, pathNode);
		}
	}
	
}
