/*
 * Builds a MIA tree in which each unit instance node lists the unit's exposed variables that its
 * specification does not assign. For each instance, populateUnitInstance fetches the validated
 * unit specification, and createVariableNodes then narrows the public model attributes. It keeps
 * those that resolve as variables under the instance path, drops those referenced from the ASSIGN
 * section, and creates and dimension-expands a node for each that remains, sorted by NODE_ORDER.
 * An instance counts as populated only when at least one variable node ends up under it.
 */
package valviza.gpromskit.views.mia;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import valviza.commonkit.completion.SymbolCategory;
import valviza.gpromskit.models.ModelEntity;
import valviza.gpromskit.models.ProcessProvider;
import valviza.gpromskit.unitspec.ReadOnlyUms;
import valviza.gpromskit.unitspec.UnitSpecification;
import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.types.Section;
import valviza.path.ScalarPath;
import valviza.util.Timeout;

public class CalculatedVariableTreeModel extends AbstractMiaTreeModel
{
    /**
     * Private so that instances come only from newInstance, which builds the tree before handing
     * it out.
     */
    private CalculatedVariableTreeModel(boolean lazy)
    {
        super(lazy);
    }

    public static CalculatedVariableTreeModel newInstance(ProcessProvider scope,
                                                          boolean lazy)
    {
        CalculatedVariableTreeModel model = new CalculatedVariableTreeModel(lazy);
        // The model is built here, so a caller never receives an unbuilt tree.
        model.build(scope);
        return model;
    }

    @Override
    protected boolean populateUnitInstance(PathTreeNode instance,
                                           ModelEntity unitModel,
                                           Timeout timeout)
    {
        ReadOnlyUms ums = unitModel.getUnitMetaSpecification();
        // A null specification means the unit has no validated specification, so the instance gets
        // no children and the method reports false.
        UnitSpecification us = instance.getUnit()
                .getCopyOfValidatedSpecification(getProject());
        if (us == null)
        {
            return false;
        }

        List<MiaTreeNode> miaNodes = createVariableNodes(instance,
                                                         ums,
                                                         us,
                                                         timeout);

        for (MiaTreeNode mia : miaNodes)
        {
            instance.add(mia);
        }

        // True only if something was added; for example, a unit whose exposed variables are all
        // assigned yields an empty list and false.
        return !miaNodes.isEmpty();
    }

    private List<MiaTreeNode> createVariableNodes(PathTreeNode instance,
                                                  ReadOnlyUms ums,
                                                  UnitSpecification us,
                                                  Timeout timeout)
    {
        ScalarPath unitInstancePath = instance.getPathFromProcess();

        // get the empty variableNodes of exposed variables, remove those already assigned,
        // then construct the dimension nodes if required
        Set<PublicModelAttribute> vars = getVariableMias(ums.getPMA(), unitInstancePath);
        // Removal goes through the filtered view into its backing set, so vars shrinks in place
        // and holds only unassigned variables afterwards.
        removeAssignedVariables(ums,
                                us,
                                vars);

        List<MiaTreeNode> variableNodes = Lists.newArrayList();

        for (PublicModelAttribute pma : vars)
        {
            // A null result means the attribute cannot form a node, and that attribute is skipped.
            MiaTreeNode varNode = MiaTreeNode.createIfValid(instance,
                                                            pma);
            if (varNode != null)
            {
                // createIfValid already hangs the node under instance, so a node whose dimensions
                // cannot be expanded must be detached again; otherwise it would stay in the tree
                // without being in the returned list.
                if (expandMiaNodeDimensions(unitInstancePath,
                                            varNode,
                                            timeout))
                {
                    variableNodes.add(varNode);
                }
                else
                {
                    varNode.removeFromParent();
                }
            }
        }
        // The set's iteration order is hash-based, so sorting gives the children a stable order.
        Collections.sort(variableNodes,
                         MiaTreeNode.NODE_ORDER);

        return variableNodes;
    }

    private Set<PublicModelAttribute> getVariableMias(PublicModelAttribute[] pmas,
                                                      final ScalarPath unitInstancePath)
    {
        // Duplicate attributes in the array collapse to one entry here.
        Set<PublicModelAttribute> all = Sets.newHashSet(Arrays.asList(pmas));
        return Sets.filter(all,
                           new Predicate<PublicModelAttribute>()
         {
              @Override
              public boolean apply(PublicModelAttribute pma)
              {
                  // If the instance path prints as U1 and the attribute ID is T, the lookup is for
                  // U1.T.
                  String path = unitInstancePath.toString() + '.' + pma.getID();
                  // Only attributes that resolve as a VARIABLE symbol under this instance are
                  // kept, and the filtered view re-applies this test each time it is read.
                  return null != getQuery().resolvePath(path, SymbolCategory.VARIABLE);
              }
         });
    }

    private void removeAssignedVariables(ReadOnlyUms ums,
                                         UnitSpecification us,
                                         Set<PublicModelAttribute> pmas)
    {
        // Every included value whose reference lies in the ASSIGN section has its attribute
        // removed, and removing one that is not in the set does nothing.
        for (UnitSpecification.IncludedValue iv : us.getIncludedValues(ums))
        {
            if (iv.ref.getSection() == Section.ASSIGN)
            {
                pmas.remove(ums.getPMA(iv.ref.getId()));
            }
        }
    }
}
