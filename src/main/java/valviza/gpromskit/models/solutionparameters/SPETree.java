package valviza.gpromskit.models.solutionparameters;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.omg.CORBA.BAD_PARAM;

import valviza.gPROMS.IExecutionOptionSpecification;
import valviza.gPROMS.IExpression;
import valviza.gPROMS.IExpressionStringConstantNode;
import valviza.gPROMS.IExpressionStringConstantNodeHelper;
import valviza.gPROMS.ISimpleSolverParameter;
import valviza.gPROMS.ISimpleSolverParameterHelper;
import valviza.gPROMS.ISolverParameter;
import valviza.gPROMS.ISolverSolverParameter;
import valviza.gPROMS.ISolverSolverParameterHelper;
import valviza.gPROMS.ISolverSpecification;
import valviza.gpromskit.models.common.SolverType;
import valviza.userprefs.UserPreferencesLocator;
import valviza.util.Debug;
import valviza.util.Problem;
import valviza.util.Problems;
import valviza.util.StringUtils;

/**
 * An implementation of javax.swing.tree.TreeModel to represent a
 * solution parameters specification as a tree.  The tree is
 * structured according to the logical breakdown of the solver parameters
 * offered by gPROMS.
 */
public class SPETree implements TreeModel
{
    /** Options available on the tree and their default states */
    public enum Options
    {
        /**
         * Each option pairs a node predicate with its default on/off state. A node is shown only
         * if every enabled predicate accepts it.
         */
        HIDE_TOPLEVEL_SUBSOLVERS(s_ToplevelSolverFilter, true),
        SHOW_EXPLICIT_ONLY      (s_ExplicitFilter,       false),
        HIDE_DEPRECATED_SETTINGS(s_DeprecatedFilter,     true);
        
        private final Predicate<SPENode> predicate;
        private final boolean enabled;
        
        Options(Predicate<SPENode> predicate, boolean enabled)
        {
            this.predicate = predicate;
            this.enabled   = enabled;
        }
        
        /**
         * Builds a map of the valid options on the tree along with their default states.
         * @return a newly created mapping of tree options to their enabled states
         */
        static public Map<Options, Boolean> newOptionMap()
        {
            // EnumMap keeps declaration order. Each call returns a new map, so callers may change
            // it freely.
            Map<Options, Boolean> retval = new EnumMap<Options, Boolean>(Options.class);
            
            for (Options opt : values())
            {
                retval.put(opt, opt.enabled);
            }
            
            return retval;
        }
        
        //  Build a filter predicate from the currently set options
        static private Predicate<SPENode> getFilter(Map<Options, Boolean> optionMap)
        {
            // With the default map this yields and(top-level solver filter, deprecated filter).
            // With every option off, every node passes.
            Predicate<SPENode> retval = null;
            for (Options opt : values())
            {
                // Unboxing: the map needs an entry for every option, as newOptionMap() provides. A
                // missing entry throws NullPointerException.
                if (optionMap.get(opt))
                {
                    if (retval == null)
                    {
                        retval = opt.predicate;
                    }
                    else
                    {
                        retval = Predicates.and(retval, opt.predicate);
                    }
                }
            }
            
            if (retval == null)
            {
                retval = Predicates.alwaysTrue();
            }
            
            return retval;
        }
    }
    
    /**
     * Interface for interior nodes of the tree.
     */
    public interface SPEGroup
    {
        /**
         * Called by a child node when its validity changes.  This method is only ever invoked
         * on arriving at a different validity state
         * @param nowIsValid if the reporting child is now valid
         */
        void childValidityChanged(boolean nowIsValid);
        
        /**
         * Called by a child node when its modification from the default state changes.  This method
         * is only ever invoked on arriving at a different state with respect to the default.
         * @param nowIsDefault if the reporting child is now in the default state
         */
        void childChanged(boolean nowIsDefault);
        
        /**
         * Called after the tree is built to count the number of changed and invalid children,
         * propagating this information up the tree when necessary.
         */
        void init();
    }
    
    /**
     * Abstract superclass for SPE tree nodes.
     *
     */
    public abstract class SPENode extends DefaultMutableTreeNode
    {
        private final String m_Name;
        private boolean m_IsFiltered = false;
        private final boolean m_Deprecated;
        
        private List<SPENode> m_FilteredChildren = new ArrayList<SPENode>();
        
        
        /** Constructs a new SPENode with the specified name */
        SPENode(String name, boolean deprecated)
        {
            m_Name = name;
            m_Deprecated = deprecated;
        }
        
        SPENode(String name, boolean allowsChildren, boolean deprecated)
        {
            super(name, allowsChildren);
            m_Name = name;
            m_Deprecated = deprecated;
        }
        
        /** @return the name of this node */
        public String getName()
        {
            return m_Name;
        }
        
        /** @return the value of this node (an empty string for folder nodes) */
        public String getValue()
        {
            return "";
        }
        
        /** @return the long description of this node */
        public String getDesc()
        {
            return null;
        }
        
        /** @return true if this node is in its default state */
        public boolean isDefault()
        {
            return true;
        }

        /** @return true if this node is valid */
        public boolean isValid()
        {
            return true;
        }
        
        /** @return true if this node represents a deprecated option */
        public boolean isDeprecated()
        {
            return m_Deprecated;
        }
        
        /** Returns a clone of this node, including all descendants */
        public abstract SPENode cloneNode();
        
        /** Sorts the children of this node, solver nodes first and then by name */
        protected void sortChildren()
        {
            if (children != null)
            {
                Collections.sort(children, new Comparator<Object>()
                {
                    public int compare(Object c1, Object c2)
                    {
                        final boolean isSPECmp1 = c1 instanceof SPESolverNode;
                        final boolean isSPECmp2 = c2 instanceof SPESolverNode;
                        
                        if (isSPECmp1 && !isSPECmp2)
                        {
                            return -1;
                        }
                        else if (!isSPECmp1 && isSPECmp2)
                        {
                            return 1;
                        }
                        else
                        {
                            // Solver nodes first, then by name ignoring case; stubs and plain
                            // values sort together by name.
                            return ((SPENode)c1).getName().compareToIgnoreCase(((SPENode)c2).getName());
                        }
                    }
                });
            }
        }
        
        /**
         * Apply the filter to this node and recurse into descendants, updating tree if requested to
         * @param notify if to notify tree listeners
         */
        void applyFilter(final boolean notify)
        {
            //  First determine if this node is itself filtered
            m_IsFiltered = !m_Filter.apply(this);
            
            //  If leaf node nothing more to do
            if (children == null)
            {
                // A leaf only needs its own flag, set above.
                return;
            }
            
            //  Save old children so we can determine what was added/removed
            final List<SPENode> oldChildren   = m_FilteredChildren;
            final Set<SPENode>  added      = new HashSet<SPENode>();
            final Set<SPENode>  removed    = new HashSet<SPENode>();
            
            // A fresh list replaces the old one, so the old list stays intact for the index
            // lookups and removal events below. Lists are rebuilt even for hidden nodes; only the
            // events are skipped.
            m_FilteredChildren = new ArrayList<SPENode>();
            
            //  Build the new filtered list of children
            for (final Object raw : children)
            {
                final SPENode child = (SPENode)raw;
                
                if (m_Filter.apply(child))
                {
                    m_FilteredChildren.add(child);
                    if (!oldChildren.contains(child))
                    {
                        //  Newly added child
                        added.add(child);
                    }
                }
                else
                {
                    if (oldChildren.contains(child))
                    {
                        //  Removed child
                        removed.add(child);
                    }
                }
            }
            
            //  Notify tree listeners when we are asked to and are not filtered ourselves
            if (notify && !isFiltered())
            {
                // Removed indices refer to the old filtered list and added ones to the new list.
                // With both present, no single insert or remove event describes the change, so the
                // whole sub-tree is reported instead. Example: old [A,B,C], new [A,C,D] gives B
                // removed at old index 1 and D added at new index 2.
                if (!added.isEmpty() && !removed.isEmpty())
                {
                    //  The messy situation with additions and removals - just
                    //  fire a total node structure changed event and let the view
                    //  sort things out
                    structureChanged(this);
                }
                else if (!removed.isEmpty())
                {
                    //  This is easy - only removals
                    nodesRemoved(this, getIndices(oldChildren, removed), removed.toArray());
                }
                else if (!added.isEmpty())
                {
                    //  This is easy - only additions
                    nodesAdded(this, getIndices(m_FilteredChildren, added), added.toArray());
                }
            }
            
            //  Recurse
            for (final Object raw : children)
            {
                final SPENode child = (SPENode)raw;
                // Recurses even into hidden children, so their filtered lists and m_IsFiltered
                // stay current for when they become visible. Each child re-applies the filter to
                // itself, so the filter runs twice per node.
                child.applyFilter(notify);
            }
        }
        
        /** @return if this node or any ancestor are filtered out */
        boolean isFiltered()
        {
            // Hidden if this node or any SPENode ancestor fails the filter.
            if (m_IsFiltered)
            {
                return true;
            }
            else if (parent instanceof SPENode)
            {
                return ((SPENode)parent).isFiltered();
            }
            
            return false;
        }
        
        //  Helper to get the indices for the given elements in the given container
        private <T> int[] getIndices(List<T> container, Collection<T> elements)
        {
            // Indices come out ascending, in container order.
            List<Integer> indices = new ArrayList<Integer>();
            int idx = 0;
            for (T element : container)
            {
                if (elements.contains(element))
                {
                    indices.add(idx);
                }
                
                idx++;
            }
            
            final int[] retval = new int[indices.size()];
            int count = 0;
            for (final int i : indices)
            {
                retval[count++] = i;
            }
            
            return retval;
        }
        
        /** Filtered implementation of getChildAt(int) */
        SPENode getFilteredChildAt(int idx)
        {
            // Returns null for nodes that allow no children; an index outside the filtered list
            // throws.
            if (!allowsChildren)
            {
                return null;
            }
            
            return m_FilteredChildren.get(idx);
        }
        
        /** Filtered implementation of getChildCount() */
        int getFilteredChildCount()
        {
            return m_FilteredChildren.size();
        }
        
        /** Filtered implementation of getIndex(TreeNode) */
        int getFilteredIndex(TreeNode treenode)
        {
            if (!(treenode instanceof SPENode))
            {
                return -1;
            }
            
            // Returns -1 for a child that is hidden or absent.
            return m_FilteredChildren.indexOf(treenode);
        }
        
        /**
         * Appends the representation of this node and any descendants to the supplied StringBuilder
         * @param builder the StringBuilder to append to
         * @param indent the indent string
         */
        public void appendTo(StringBuilder builder, String indent)
        {
            appendTo(builder, indent, true);
        }
        
        /**
         * Appends the representation of this node and any descendants to the supplied StringBuilder
         * @param builder the StringBuilder to append to
         * @param indent the indent string
         * @param subSolverLevel if this node represents a sub-solver parameter
         */
        public abstract void appendTo(StringBuilder builder, String indent, boolean subSolverLevel);
        
        /**
         * Generates a String representation of this node.  In this case the name of the node is returned.
         */
        @Override
        public String toString()
        {
            return getName();
        }
    }
    
    /** A normal (non-group, non-solver) node of the SPE tree */
    public class SPEValueNode extends SPENode
    {
        /** The current String-representation of the value of this node */
        protected String m_CurrentValue;
        /** If the current value is valid */
        protected boolean m_Valid;
        /** If the value is the default value */
        protected boolean m_Default;
        /** The SolverParameter metadata */
        protected SolverParameter m_Param;
        
        /** 
         * The node that this node inherits its value from, or null if it is a stand-alone
         * node.
         */
        protected SPEValueNode m_InheritedNode;
        /**
         * Set of nodes that are dependent on (i.e. inherit from) this node.  Used to avoid
         * scanning the entire tree for value updates when we have been changed.
         */ 
        protected Set<SPEValueNode> m_DependentNodes = new HashSet<SPEValueNode>();
        
        protected SPEValueNode(SolverParameter param, boolean allowsChildren)
        {
            // Plain value nodes pass false and never take children; solver nodes pass true and
            // build them separately.
            super(param.getName(), param.isDeprecated());
            m_Param      = param;
            userObject   = m_Param;
            setAllowsChildren(allowsChildren);
        }
        
        /**
         * Constructs a parameter tree node with the given SolverParameter parameter
         * metadata and the given String-value.
         * @param param the SolverParameter metadata for the node
         * @param initialStringValue the initial value of the parameter as a String
         */
        SPEValueNode(SolverParameter param, String initialStringValue)
        {
            this(param, false);
            // With no parent and no dependents yet, applyValue() only sets the value and flags
            // here; nodeChanged() returns early without a parent.
            applyValue(initialStringValue);
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#isValid() */
        @Override
        public boolean isValid()
        {
            return m_Valid;
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#isDefault() */
        @Override
        public boolean isDefault()
        {
            return m_Default;
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#getValue() */
        @Override
        public String getValue()
        {
            return m_CurrentValue;
        }
        
        /**
         * Attempts to set the value of this node to the supplied value
         * @param value the proposed new value for this node
         * @return a list of Problems with the specified value if it was not valid,
         *         otherwise the empty list.
         */
        public List<Problem> setValue(String value)
        {
            //  If the value is the empty string and the parameter has
            //  a required value, use the parameter default.  
            if (value.equals("") && !m_Param.isValid(""))
            {
                // An empty entry for a parameter that rejects "" falls back to the default instead
                // of failing validation.
                value = m_Param.getDefaultAsString();
            }
            
            // An unchanged value returns before validation and fires no events.
            if (value.equals(m_CurrentValue))
            {
                return Problems.none();
            }
            
            //  Value changes are only permitted when the new value is valid.
            final List<Problem> validationProblems = m_Param.validateValue(value);
            // Validation comes before any change, so a rejected value leaves both the value and
            // the inheritance link untouched.
            if (!validationProblems.isEmpty())
            {
                return validationProblems;
            }
            
            //  Cut off any link to the inherited node
            if (m_InheritedNode != null)
            {
                // An edit makes this node local: it stops following its source, and override()
                // also makes the enclosing copied solvers local.
                override();
            }
            // refreshFilter() follows because the explicit-only and deprecated filters depend on
            // isSpecified() and isDefault().
            applyValue(value);
            
            //  Re-filter the tree in case a filter is relying on our value
            refreshFilter();
            return Problems.none();
        }
        
        //  Set the value of this node and update our dependents
        protected void applyValue(String value)
        {
            m_CurrentValue = value;
            adjustFlags(value);
            nodeChanged(this);
            
            //  Propagate to dependent nodes
            for (final SPEValueNode node : m_DependentNodes)
            {
                node.updateValue();
            }
        }
        
        //  Adjust the node validity and default flags
        protected void adjustFlags(String value)
        {
            // Validity is judged from m_CurrentValue, which applyValue() has already set to value.
            final boolean newValid   = m_Param.isValid(m_CurrentValue);
            final boolean newDefault = m_Param.isDefault(value);
            
            //  Propagate changes to validity and current change state up the tree
            if (parent instanceof SPEGroup)
            {
                final SPEGroup parentGroup = (SPEGroup)parent;
                // The parent is told only on a change of state, as SPEGroup requires. The flags
                // are stored afterwards, so the comparison uses the old ones; otherwise the
                // parent's counters would drift.
                if (m_Valid != newValid)
                {
                    parentGroup.childValidityChanged(newValid);
                }
                if (m_Default != newDefault)
                {
                    parentGroup.childChanged(newDefault);
                }
            }
            m_Valid   = newValid;
            m_Default = newDefault;
        }
        
        /** @see javax.swing.tree.DefaultMutableTreeNode#getUserObject() */
        @Override
        public SolverParameter getUserObject()
        {
            return m_Param;
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#getName() */
        @Override
        public String getName()
        {
            // Read from m_Param rather than the name stored at construction, so it follows a
            // parameter swapped in by SPESolverStub.resolve().
            return m_Param.getName();
        }

        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#getDesc() */
        @Override
        public String getDesc()
        {
            return m_Param.getLongDescription();
        }

        /** Makes a copy of this node */
        @Override
        public SPENode cloneNode()
        {
            // The copy starts with the same value and follows the original. Later changes to the
            // original reach it through updateValue() until it is overridden.
            final SPEValueNode retval = new SPEValueNode(m_Param, m_CurrentValue);
            retval.setInheritsFrom(this);
            return retval;
        }
        
        /**
         * Specifies if this node inherits from the given node.  An inherited
         * node takes any changes to its value from the parent node.
         * @param node the node that this node should inherit from
         */
        void setInheritsFrom(SPEValueNode node)
        {
            //  Deregister from old inherited node
            if (m_InheritedNode != null)
            {
                // m_InheritedNode and the source's dependent set are kept in step here. Passing
                // null detaches the node.
                m_InheritedNode.removeDependentNode(this);
            }
            
            m_InheritedNode = node;
            
            //  Register with new inherited node
            if (m_InheritedNode != null)
            {
                m_InheritedNode.addDependentNode(this);
            }
        }
        
        /** Registers a node as being dependent from this one */
        protected void addDependentNode(SPEValueNode node)
        {
            m_DependentNodes.add(node);
        }
        
        /** Removes a node as being dependent from this one */
        protected void removeDependentNode(SPEValueNode node)
        {
            m_DependentNodes.remove(node);
        }
        
        /**
         * Updates the value of this node to reflect a change in the value of
         * the inherited node (used for node inheritance).
         */
        protected void updateValue()
        {
            //  Safety check
            if (m_InheritedNode == null)
            {
                Debug.unexpected();
                return;
            }
            
            // Uses applyValue() rather than setValue(): an inherited value is copied without
            // validation, override or re-filtering.
            applyValue(m_InheritedNode.getValue());
        }
        
        /**
         * Overrides this node, turning it from an inherited node to a locally
         * specified node.
         */
        public void override()
        {
            // Only inherited nodes reach this, from setValue(). Those are created as copies under
            // solver nodes, so the parent is an SPEValueNode.
            setInheritsFrom(null);
            ((SPEValueNode)parent).override();
        }
        
        /**
         * Indicates that the parent of this node has been overridden.  We can only
         * encounter this situation if we're inheriting from the parent.
         */
        public void parentOverridden()
        {
            // A plain value keeps its current value and becomes local.
            setInheritsFrom(null);
        }
        
        /**
         * Returns the top-level solver node above this node.
         */
        protected SPEToplevelSolver getToplevelSolver()
        {
            // Walks up through solver nodes until SPEToplevelSolver returns itself.
            return ((SPESolverNode)parent).getToplevelSolver();
        }
        
        /**
         * Removes one inheritance level from this node and its descendants, thereby
         * skipping a level in the tree.
         */
        protected void skipInheritanceLevel()
        {
            //  Skip a level of inheritance
            setInheritsFrom(m_InheritedNode.m_InheritedNode);
            
            //  Descend into descendants
            if (children != null)
            {
                // Descendants skip a level in step with this node, which relies on copied
                // sub-trees having the same shape at every level. m_InheritedNode must be non-null
                // on entry, and every child must be an SPEValueNode, so stubs must already be
                // resolved.
                for (final Object raw : children)
                {
                    final SPEValueNode node = (SPEValueNode)raw;
                    node.skipInheritanceLevel();
                }
            }
        }
        
        /** @return true if this node represents an explicit choice for gPROMS to use */
        public boolean isSpecified()
        {
            // Inherited nodes are never specified, even with a non-default value.
            return m_InheritedNode == null && !isDefault();
        }
        
        /** Resets this node to the default value for its parameter */
        public void resetToDefault()
        {
            // Goes through setValue(), so an inherited node is overridden and an already-default
            // value does nothing.
            setValue(m_Param.getDefaultAsString());
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#appendTo(java.lang.StringBuilder, java.lang.String, boolean)
         */
        @Override
        public void appendTo(StringBuilder builder, String indent, boolean subSolverLevel)
        {
            // Only explicit local settings are written; inherited or default nodes and their
            // sub-trees produce nothing.
            if (!isSpecified())
            {
                return;
            }
            
            builder.append(indent);
            if (subSolverLevel)
            {
                // Sub-solver entries are quoted and end with a comma. Top-level entries, reached
                // with subSolverLevel false from SPEToplevelGroup, get neither.
                builder.append('"');
            }
            builder.append(m_Param.getName());
            if (subSolverLevel)
            {
                builder.append('"');
            }
            builder.append(" := ");
            
            builder.append(m_Param.getPrintableValue(m_CurrentValue));
            
            // Children go to a separate builder, so the brackets are written only if at least one
            // child produced text.
            String childString = "";
            if (children != null && !children.isEmpty())
            {
                final String nextIndent = indent + s_IndentationString;
                final StringBuilder nextBuilder = new StringBuilder();
                for (final Object raw : children)
                {
                    final SPENode childNode = (SPENode)raw;
                    childNode.appendTo(nextBuilder, nextIndent, true);
                }
                childString = nextBuilder.toString();
            }
            
            if (!childString.equals(""))
            {
                // Every sub-level entry ends in ",\n", so the last child's comma is dropped before
                // the closing bracket. Example at a 4-space indent: a line "Name := x [", then "
                // \"A\" := 1,", then "    \"B\" := 2", then "]".
                if (childString.endsWith(",\n"))
                {
                    childString = childString.substring(0, childString.length() - 2) + '\n';
                }
                
                builder.append(" [\n");
                builder.append(childString);
                builder.append(indent);
                builder.append("]");
            }
            
            if (subSolverLevel)
            {
                builder.append(',');
            }
            builder.append('\n');
        }
    }
    
    /** SPE Group that has well-defined default and validity states */
    class SPEToplevelGroup extends SPENode implements SPEGroup
    {
        /**
         * Numbers of children currently non-default and invalid; set by init() and kept in step by
         * the child callbacks.
         */
        private int m_ChangedChildren;
        private int m_InvalidChildren;
        
        SPEToplevelGroup(String name)
        {
            this(name, false);
        }
        
        SPEToplevelGroup(String name, boolean deprecated)
        {
            super(name, true, deprecated);
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPEGroup#childChanged(boolean)
         */
        public void childChanged(boolean nowDefault)
        {
            if (nowDefault)
            {
                // Decrement before testing: isDefault() turns true only when the count reaches
                // zero, so the parent hears "now default" just when the last changed child
                // returns. Example: one changed child goes back to default, the count drops from 1
                // to 0, and the parent is told true.
                m_ChangedChildren--;
                
                //  If we were previously not-default, but now are, notify up the tree
                if (isDefault() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childChanged(true);
                }
            }
            else
            {
                //  If we were previously default, but now are not, notify up the tree
                if (isDefault() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childChanged(false);
                }
                // The test above runs before this increment, so the parent hears "changed" only
                // for the first changed child (count 0 to 1), never for the second or later ones.
                m_ChangedChildren++;
            }
        }

        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPEGroup#childValidityChanged(boolean)
         */
        public void childValidityChanged(boolean nowValid)
        {
            if (nowValid)
            {
                // Same ordering as childChanged: the parent hears "valid" only when the last
                // invalid child becomes valid.
                m_InvalidChildren--;
                
                //  If we were previously invalid, but now are, notify up the tree
                if (isValid() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childValidityChanged(true);
                }
            }
            else
            {
                //  If we were previously valid, but now are not, notify up the tree
                if (isValid() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childValidityChanged(false);
                }
                // Incremented after the test, so only the first invalid child (count 0 to 1) is
                // reported upwards.
                m_InvalidChildren++;
            }
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#isDefault() */
        @Override
        public boolean isDefault()
        {
            return m_ChangedChildren == 0;
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#isValid()
         */
        @Override
        public boolean isValid()
        {
            return m_InvalidChildren == 0;
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPEGroup#init()
         */
        public void init()
        {
            // Reset first, so repeated init() calls recount instead of accumulating.
            m_ChangedChildren = 0;
            m_InvalidChildren = 0;
            
            if (children != null)
            {
                for (final Object raw : children)
                {
                    // Child groups are initialised before being read, so their isDefault() and
                    // isValid() reflect their own counts. init() fires no callbacks; it runs
                    // top-down from the root after the tree is built.
                    final SPENode node = (SPENode)raw;
                    
                    //  Inform children first
                    if (node instanceof SPEGroup)
                    {
                        ((SPEGroup)node).init();
                    }
                    
                    if (!node.isDefault())
                    {
                        m_ChangedChildren++;
                    }
                    if (!node.isValid())
                    {
                        m_InvalidChildren++;
                    }
                }
                
                sortChildren();
            }
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#cloneNode()
         */
        @Override
        public SPENode cloneNode()
        {
            //  Should not be needed by top-level nodes
            Debug.unexpected();
            // Returns null.
            return null;
        }
        
        /** Resets all nodes below this one to the default for their parameters */
        void resetAllToDefault()
        {
            if (children != null)
            {
                // Recurses through sub-groups, SPESolverRoot included. Solver nodes are
                // SPEValueNodes, so their own resetToDefault() runs.
                for (final Object child : children)
                {
                    if (child instanceof SPEToplevelGroup)
                    {
                        ((SPEToplevelGroup)child).resetAllToDefault();
                    }
                    if (child instanceof SPEValueNode)
                    {
                        ((SPEValueNode)child).resetToDefault();
                    }
                }
            }
        }
        
        @Override
        public void appendTo(StringBuilder builder, String indent, boolean subSolverLevel)
        {
            // Children are written at this group's indent with subSolverLevel false; the group
            // itself adds no text.
            if (children != null)
            {
                for (final Object raw : children)
                {
                    final SPENode child = (SPENode)raw;
                    child.appendTo(builder, indent, false);
                }
            }
            
        }
    }
    
    /** Specific solver parameter value node with sub-parameters based on solver specification */
    public class SPESolverNode extends SPEValueNode implements SPEGroup
    {
        /**
         * Counts of non-default and invalid children, kept as in SPEToplevelGroup.
         */
        protected int m_ChangedChildren;
        protected int m_InvalidChildren;
        
        /** Constructs a solver node with the given parameter metadata and String representation of the value */
        SPESolverNode(SolverParameter param, String initialValue)
        {
            super(param, true);
            // The value is set directly instead of through applyValue(), which in this class would
            // rebuild children and resolve stubs. Callers build children with populateChildren()
            // or cloneChildrenFrom(). With no parent yet, adjustFlags() only sets the flags.
            m_CurrentValue = initialValue;
            adjustFlags(initialValue);
        }
        
        /** Builds the children nodes of this solver node based on the given solver specification */
        void populateChildren(ISolverSpecification slvSpec)
        {
            //  First put all specified parameters into a map
            final Map<String, ISolverParameter> specMap = new HashMap<String, ISolverParameter>();
            // Names are lower-cased on both sides, so they match regardless of case. With a null
            // specification every sub-parameter gets a null ISolverParameter: plain values take
            // their initial value and sub-solvers become stubs.
            if (slvSpec != null)
            {
                for (final ISolverParameter subSpec : slvSpec.GetSolverParameters())
                {
                    specMap.put(subSpec.GetParameterName().toLowerCase(), subSpec);
                }
            }
            
            //  Now iterate over those we are expecting and get this node's spec from
            //  the specified map
            SolverParameter[] specs = SolverSpecification.getSolverSpecification(m_CurrentValue);
            // With no sub-parameter list for the current value the node has no children.
            if (specs != null)
            {
                for (final SolverParameter slvParam : specs)
                {
                    //  Here we need to get the matching spec from the solver specification
                    ISolverParameter subSpec = specMap.get(slvParam.getName().toLowerCase());
                    add(makeNode(slvParam, subSpec));
                }
            }
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPEGroup#init() */
        public void init()
        {
            // Same recount as SPEToplevelGroup.init(): reset, initialise child groups first, then
            // count.
            m_ChangedChildren = 0;
            m_InvalidChildren = 0;
            
            if (children != null)
            {
                for (final Object raw : children)
                {
                    final SPENode node = (SPENode)raw;
                    
                    //  Inform children first
                    if (node instanceof SPEGroup)
                    {
                        ((SPEGroup)node).init();
                    }
                    
                    if (!node.isDefault())
                    {
                        ++m_ChangedChildren;
                    }
                    if (!node.isValid())
                    {
                        ++m_InvalidChildren;
                    }
                }
                
                sortChildren();
            }
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#isDefault() */
        @Override
        public boolean isDefault()
        {
            return super.isDefault() && m_ChangedChildren == 0;
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPENode#isValid() */
        @Override
        public boolean isValid()
        {
            return super.isValid() && m_InvalidChildren == 0;
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPEGroup#childValidityChanged(boolean)
         */
        public void childValidityChanged(boolean nowValid)
        {
            if (nowValid)
            {
                // As in childChanged, isValid() also needs a valid own value, so an invalid solver
                // value stops child transitions from reaching the parent.
                m_InvalidChildren--;
                
                //  If we were previously invalid, but now are, notify up the tree
                if (isValid() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childValidityChanged(true);
                }
            }
            else
            {
                //  If we were previously valid, but now are not, notify up the tree
                if (isValid() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childValidityChanged(false);
                }
                ++m_InvalidChildren;
            }
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPEGroup#childChanged(boolean)
         */
        public void childChanged(boolean nowDefault)
        {
            if (nowDefault)
            {
                // Same ordering as in SPEToplevelGroup, but isDefault() here also needs the
                // solver's own value to be the default. A solver with a non-default value
                // therefore never passes child transitions upwards.
                m_ChangedChildren--;
                
                //  If we were previously not-default, but now are, notify up the tree
                if (isDefault() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childChanged(true);
                }
            }
            else
            {
                //  If we were previously default, but now are not, notify up the tree
                if (isDefault() && parent instanceof SPEGroup)
                {
                    ((SPEGroup)parent).childChanged(false);
                }
                ++m_ChangedChildren;
            }
        }
        
        /** On changing the value of the solver we also need to reassign the sub-tree */
        @Override
        protected void applyValue(String newValue)
        {
            //  Destroy all child nodes
            removeAllChildren();
            // The value must be set before populateChildren(), which looks up the sub-parameter
            // list by m_CurrentValue. Rebuilding with a null specification gives initial values,
            // and every sub-solver becomes a stub that resolveAll() then replaces.
            m_CurrentValue = newValue;
            
            // m_Default and the child counters have not been recomputed yet, so these capture the
            // state the parent last counted. adjustFlags(boolean, boolean) compares against them
            // after init().
            final boolean wasDefault = isDefault();
            final boolean wasValid   = isValid();
            
            //  Rebuild sub-trees
            populateChildren(null);
            
            //  Update root to catch up on any stub nodes we created that can now be resolved
            m_SolverRoot.resolveAll();
            
            //  Update defaults and validity of all descendants
            init();
            
            //  Re-filter since the view will be dropping things it doesn't know about
            applyFilter(false);
            // Children are rebuilt without events (applyFilter(false)) and announced with one
            // structure event for this node instead of one insert per child.
            structureChanged(this);
            
            // init() above recounted the children, so isDefault() and isValid() now give the new
            // combined state.
            adjustFlags(wasDefault, wasValid);
            
            // Dependents are told last, after this node's value, children and flags are final,
            // because their updateValue() copies these children.
            for (final SPEValueNode node : m_DependentNodes)
            {
                node.updateValue();
            }
        }
        
        //  Propagate post-change state to parent nodes
        private void adjustFlags(boolean wasDefault, boolean wasValid)
        {
            // The own flags come from the value alone; the combined isValid() and isDefault()
            // below also include the recounted children.
            m_Valid   = m_Param.isValid(m_CurrentValue);
            m_Default = m_Param.isDefault(m_CurrentValue); 
            
            //  Propagate changes to validity and current change state up the tree
            if (parent instanceof SPEGroup)
            {
                final SPEGroup parentGroup = (SPEGroup)parent;
                if (isValid() != wasValid)
                {
                    parentGroup.childValidityChanged(isValid());
                }
                if (isDefault() != wasDefault)
                {
                    parentGroup.childChanged(isDefault());
                }
            }
        }
        
        /** Solver-implementation of updateValue */
        @Override
        protected void updateValue()
        {
            //  Safety check
            if (m_InheritedNode == null)
            {
                Debug.unexpected();
                return;
            }
            
            final boolean wasDefault = isDefault();
            final boolean wasValid   = isValid();
            
            // The value and whole sub-tree are copied from the source, each copied child following
            // its counterpart, instead of being rebuilt from defaults.
            m_CurrentValue = m_InheritedNode.getValue();
            cloneChildrenFrom((SPESolverNode)m_InheritedNode);
            adjustFlags(wasDefault, wasValid);
            structureChanged(this);
            
            //  Inform dependents of the update
            for (final SPEValueNode node : m_DependentNodes)
            {
                node.updateValue();
            }
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPEValueNode#cloneNode() */
        @Override
        public SPENode cloneNode()
        {
            // The constructor builds no children. cloneChildrenFrom() fills them as followers of
            // this node's children.
            SPESolverNode node = new SPESolverNode(m_Param, m_CurrentValue);
            node.setInheritsFrom(this);
            
            //  Populate children so they can inherit
            node.cloneChildrenFrom(this);
            
            return node;
        }
        
        //  Clones the children from the given solver node for this node
        private void cloneChildrenFrom(SPESolverNode solverNode)
        {
            // Current children are detached from their sources first.
            removeAllChildren();
            if (solverNode.children != null)
            {
                for (final Object raw : solverNode.children)
                {
                    final SPENode childNode = (SPENode)raw;
                    add(childNode.cloneNode());
                }
            }
            
            // Copying the counters holds because each cloned child starts with the same value and
            // flags as its source.
            m_ChangedChildren = solverNode.m_ChangedChildren;
            m_InvalidChildren = solverNode.m_InvalidChildren;
            
            // Filtered lists are rebuilt without events; callers that need one fire
            // structureChanged themselves.
            applyFilter(false);
        }
        
        /** @see javax.swing.tree.DefaultMutableTreeNode#removeAllChildren() */
        public void removeAllChildren()
        {
            // The preorder enumeration starts with this node, which is skipped so its own link is
            // kept. Every descendant is detached from its source so that discarded nodes stop
            // receiving updates. Every descendant must be an SPEValueNode at this point.
            final Enumeration<?> en = preorderEnumeration();
            while (en.hasMoreElements())
            {
                final SPEValueNode node = (SPEValueNode)en.nextElement();
                if (node != this)
                {
                    node.setInheritsFrom(null);
                }
            }
            super.removeAllChildren();
        }
        
        /** Solver-specific implementation of override */
        @Override
        public void override()
        {
            setInheritsFrom(null);
            
            //  Commence propagation of 'parent overridden' to all
            //  nodes that might depend on us
            if (children != null)
            {
                // Value children detach and keep their current values; solver children re-point
                // towards the top-level solver.
                for (final Object child : children)
                {
                    ((SPEValueNode)child).parentOverridden();
                }
            }
            
            //  Our parent may need to be updated
            final SPESolverNode parentSolver = (SPESolverNode)parent;
            // A locally set value deep in a copied sub-tree makes every inheriting solver above it
            // local too. The chain stops at the first ancestor that already has its own value.
            if (parentSolver.m_InheritedNode != null)
            {
                parentSolver.override();
            }
        }
        
        /** Solver-specific implementation of parentOverridden */
        @Override
        public void parentOverridden()
        {
            //  Skip inheritance levels until we inherit directly from the
            //  top-level solver, or from nothing at all
            SPESolverNode toplevelNode = m_SolverRoot.getToplevelSolver(getSolverType());
            // Each skip moves this node and its descendants one level up the chain. Example: A
            // copies B, and B copies the top-level T; one skip makes A inherit from T. The loop
            // also ends if the chain runs out before reaching T.
            while (m_InheritedNode != null && m_InheritedNode != toplevelNode)
            {
                skipInheritanceLevel();
            }
        }
        
        /**
         * @return the SolverType for this specific SolverParameter implementation
         */
        protected SolverType getSolverType()
        {
            return ((SolverParameterSolver)m_Param).getSolverType();
        }
        
        /** @return true if this node represents a manual override of the solver setting */
        public boolean isOverride()
        {
            //  If we are inheriting, we can't be an override
            if (m_InheritedNode != null)
            {
                return false;
            }
            
            //  If we are a descendant of the top-level-solver, we can't be an override
            SPESolverNode toplevel = m_SolverRoot.getToplevelSolver(getSolverType());
            // A local sub-solver counts as an override only when the top-level solver of its type
            // is explicitly set. Nodes inside that top-level solver's tree, the solver itself
            // included, never do.
            if (isNodeAncestor(toplevel))
            {
                return false;
            }
            
            return toplevel.isSpecified();
        }
        
        /** @return the name of the solver node that this node is inheriting from */
        public String getInheritedSolverName()
        {
            SPESolverNode inheritedNode = (SPESolverNode)m_InheritedNode;
            if (inheritedNode == null)
            {
                Debug.unexpected();
                return "";
            }
            
            // Follows the chain to the first explicitly set source and names that source's
            // top-level solver. Returns "" when the node does not inherit.
            if (inheritedNode.isInherited())
            {
                return inheritedNode.getInheritedSolverName();
            }
            else
            {
                return inheritedNode.getToplevelSolver().getName();
            }
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPEValueNode#isSpecified() */
        @Override
        public boolean isSpecified()
        {
            // Order matters: an inheriting node is never specified, even if its value or children
            // differ from the defaults. Otherwise an override, a non-default own value, a
            // specified sub-solver or a non-default plain child makes it specified.
            if (m_InheritedNode != null)
            {
                return false;
            }
            if (isOverride())
            {
                return true;
            }
            if (!m_Default)
            {
                return true;
            }
            if (children != null)
            {
                for (final Object child : children)
                {
                    if (child instanceof SPESolverNode)
                    {
                        if (((SPESolverNode)child).isSpecified())
                        {
                            return true;
                        }
                    }
                    else if (!((SPEValueNode)child).isDefault())
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        
        /** @return true if this node is inherited from a specified node further up the tree */
        public boolean isInherited()
        {
            // True when some node up the chain is specified; false at the end of the chain.
            if (m_InheritedNode == null)
            {
                return false;
            }
            
            final SPESolverNode inheritedNode = (SPESolverNode)m_InheritedNode;
            if (inheritedNode.isSpecified())
            {
                return true;
            }
            
            return inheritedNode.isInherited();
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPEValueNode#resetToDefault()
         */
        @Override
        public void resetToDefault()
        {
            // Nothing to do when the node holds no explicit setting.
            if (isSpecified())
            {
                final SPESolverNode parentNode = (SPESolverNode)parent;
                final SPESolverNode topLevel = m_SolverRoot.getToplevelSolver(getSolverType());
                // When the parent holds the same solver value as the top level, inheriting from
                // the top level would nest that solver's tree inside itself, as in
                // SPESolverStub.resolve(). The node is reset to its default value instead.
                if (parentNode.getValue().equals(topLevel.getValue()))
                {
                    super.resetToDefault();
                }
                else
                {
                    // Otherwise the node follows the top-level solver again and copies its value
                    // and children.
                    setInheritsFrom(topLevel);
                    updateValue();
                }
            }
        }
    }
    
    /** Solver node at the top level of the solver tree */
    class SPEToplevelSolver extends SPESolverNode
    {
        SPEToplevelSolver(SolverParameter param, String initialValue)
        {
            super(param, initialValue);
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPESolverNode#isOverride()
         */
        @Override
        public boolean isOverride()
        {
            // Always false: there is no solver above this one to override.
            return false;
        }
        
        /** @see valviza.gpromskit.models.solutionparameters.SPETree.SPEValueNode#getToplevelSolver() */
        @Override
        protected SPEToplevelSolver getToplevelSolver()
        {
            return this;
        }
        
        /**
         * @see valviza.gpromskit.models.solutionparameters.SPETree.SPESolverNode#resetToDefault()
         */
        @Override
        public void resetToDefault()
        {
            if (isSpecified())
            {
                // applyValue() is used rather than setValue(). setValue() returns early when the
                // value is already the default, which would leave changed sub-parameters in place;
                // applyValue() rebuilds every child with its default. A top-level solver has no
                // inheritance to cut, and refreshFilter() is called because applyValue() only
                // re-filters this node, without events.
                applyValue(m_Param.getDefaultAsString());
                refreshFilter();
            }
        }
    }
    
    //  Solver stub is used to delay resolving sub-solver parameters so we don't recurse
    //  forever
    class SPESolverStub extends SPENode
    {
        /**
         * The sub-solver parameter this stub will become. m_InheritFrom is set only on stubs
         * copied from another stub.
         */
        private SolverParameterSolver m_Param;
        private SPESolverNode m_Resolved = null;
        private SPESolverStub m_InheritFrom = null;
        
        SPESolverStub(SolverParameterSolver slvParam)
        {
            // "#stub" is what getName() returns until the stub is replaced.
            super("#stub", false);
            m_Param = slvParam;
            
            // Registers at once so the root's resolveAll() finds it; m_SolverRoot must already
            // exist.
            m_SolverRoot.addStub(this);
        }
        
        //  Resolve this solver stub by building a new cloned node from
        //  the most-likely node to inherit from.  This is either the 
        //  stub we inherit from or the top-level solver
        void resolve()
        {
            final SPENode parentNode = (SPENode)parent;
            SPESolverNode toClone = null;
            
            // Inherit from whatever the source stub became, so the copy tracks that node's value
            // and children.
            if (m_InheritFrom != null)
            {
                //  If we inherit from another node, resolve that to get our
                //  node to clone
                toClone = m_InheritFrom.getResolved();
            }
            else
            {
                //  Make the new node a clone of the toplevel solver, but only
                //  if it is different from our parent and we're not our own
                //  ancestor
                final SPESolverNode topLevel = m_SolverRoot.getToplevelSolver(m_Param.getSolverType());
                if (topLevel == null)
                {
                    Debug.unexpected();
                    return;
                }
                
                // Cloning the top-level solver is skipped when this stub lies inside that solver's
                // own tree, or when the parent already holds the same solver value. The copy would
                // then hold a stub that resolves the same way again, without end, so such stubs
                // get a default node instead.
                if (!isNodeAncestor(topLevel) && !topLevel.getValue().equals(parentNode.getValue()))
                {
                    toClone = topLevel;
                }
            }
            
            if (toClone != null)
            {
                m_Resolved = (SPESolverNode)toClone.cloneNode();
                // The clone carries the top-level solver's parameter. Swapping in the stub's own
                // parameter makes getName() and the output use this sub-solver parameter's name,
                // while the value and children still follow the source.
                m_Resolved.m_Param = m_Param;
            }
            else
            {
                //  Give it a default value
                m_Resolved = makeSolverNode(m_Param, null, m_Param.initialStringValue(null));
            }
            
            // The resolved node is appended after the existing children rather than placed at the
            // stub's index.
            parentNode.remove(this);
            parentNode.add(m_Resolved);
            
            // Removing from the root's set is what lets resolveAll() move on. A stub is removed
            // only after it has been replaced.
            m_SolverRoot.removeStub(this);
        }
        
        private SPESolverNode getResolved()
        {
            // Resolves on demand, so a stub that inherits from a not-yet-resolved stub gets its
            // source resolved first, whatever order resolveAll() visits them in. Later calls
            // return the same node.
            if (m_Resolved == null)
            {
                resolve();
            }
            return m_Resolved;
        }
        
        @Override
        public SPENode cloneNode()
        {
            // A copy of a stub is another stub, which later takes a copy of whatever the original
            // becomes.
            SPESolverStub retval = new SPESolverStub(m_Param);
            retval.m_InheritFrom = this;
            return retval;
        }
        
        @Override
        public void appendTo(StringBuilder builder, String indent,
                boolean subSolverLevel)
        {
            // Stubs are all resolved before output is generated.
            Debug.unexpected();
        }
    }
    
    class SPESolverRoot extends SPEToplevelGroup
    {
        /**
         * One top-level solver per SolverType, used to find the solver that sub-solvers of that
         * type copy.
         */
        private Map<SolverType, SPESolverNode> m_ToplevelSolvers
            = new HashMap<SolverType, SPESolverNode>();
        private Set<SPESolverStub> m_Stubs = new HashSet<SPESolverStub>();
        
        SPESolverRoot(String name)
        {
            super(name);
        }
        
        void buildSolverTree()
        {
            for (final ExecutionOptions.ToplevelSolverData slvData : ExecutionOptions.SOLVER_NODES)
            {
                SPESolverNode nextNode = makeSolverNode(slvData.m_Param,
                                                        slvData.m_Getter);
                // Registered before resolveAll() runs, so stubs can find any top-level solver,
                // including ones later in SOLVER_NODES.
                m_ToplevelSolvers.put(slvData.m_Param.getSolverType(), nextNode);
                add(nextNode);
            }
            resolveAll();
        }
        
        void addStub(SPESolverStub stub)
        {
            m_Stubs.add(stub);
        }
        
        void removeStub(SPESolverStub stub)
        {
            m_Stubs.remove(stub);
        }
        
        private void resolveAll()
        {
            // Loops until the set is empty instead of iterating over it. Resolving clones nodes,
            // and copies of stubs register new stubs that must be resolved too.
            while (!m_Stubs.isEmpty())
            {
                SPESolverStub stub = m_Stubs.iterator().next();
                stub.resolve();
            }
        }
        
        private SPESolverNode makeSolverNode(SolverParameterSolver paramSpec,
                                             ExecutionOptions.SolverGetter getter)
        {
            // Without a specification for this solver, the parameter's initial value is used and
            // populateChildren() gets null.
            final ISolverSpecification spec = getter.getOption(m_Spec);            
            final String initialValue;
            if (spec != null)
            {
                initialValue = spec.GetSolverName();
            }
            else
            {
                initialValue = paramSpec.initialStringValue(null);
            }
            
            SPESolverNode slvNode = new SPEToplevelSolver(paramSpec, initialValue);
            
            // Only a valid solver value gets a sub-tree.
            if (slvNode.isValid())
            {
                slvNode.populateChildren(spec);
            }
            
            return slvNode;
        }
        
        SPESolverNode getToplevelSolver(SolverType type)
        {
            return m_ToplevelSolvers.get(type);
        }
        
        boolean isSpecified(SolverType slvType)
        {
            return m_ToplevelSolvers.get(slvType).isSpecified();
        }
        
        /**
         * Top-level solvers keep the order of SOLVER_NODES.
         */
        @Override
        protected void sortChildren()
        {
            //  Do not sort top-level solver nodes
        }
    }
    
    /**
     * These top-level solvers stay visible under HIDE_TOPLEVEL_SUBSOLVERS; the others appear only
     * when explicitly set.
     */
    private static final Set<SolverType> s_AlwaysShownSolvers = new HashSet<SolverType>(Arrays.asList
    (
        SolverType.DAE_SOLVER,
        SolverType.DO_SOLVER,
        SolverType.ED_SOLVER,
        SolverType.PE_SOLVER
    ));
    
    private static final Predicate<SPENode> s_ToplevelSolverFilter = new Predicate<SPENode> ()
    {
        public boolean apply(SPENode node)
        {
            if (!(node instanceof SPEToplevelSolver))
            {
                return true;
            }
            
            final SPEToplevelSolver toplevelSolver = SPEToplevelSolver.class.cast(node);
            
            if (s_AlwaysShownSolvers.contains(toplevelSolver.getSolverType()))
            {
                return true;
            }
            else
            {
                return toplevelSolver.isSpecified();
            }
        }
    };
    
    private static final Predicate<SPENode> s_ExplicitFilter = new Predicate<SPENode> ()
    {
        public boolean apply(SPENode node)
        {
            // Groups and stubs always pass, so folders remain even when all their values are
            // hidden.
            if (!(node instanceof SPEValueNode))
            {
                return true;
            }
            
            return ((SPEValueNode)node).isSpecified();
        }
    };
    
    private static final Predicate<SPENode> s_DeprecatedFilter = new Predicate<SPENode>()
    {
        public boolean apply(final SPENode node)
        {
            //  Non deprecated are always valid
            if (!node.isDeprecated())
            {
                // Deprecated settings stay visible while they hold a non-default value, so they
                // can still be seen and reset.
                return true;
            }
            
            //  Deprecated nodes are only OK if they're not in the default state
            return !node.isDefault();
        }
    };
    
    private final IExecutionOptionSpecification m_Spec;
    private final Map<Options, Boolean> m_OptionMap;
    
    private final SPEToplevelGroup m_Root;
    private SPESolverRoot m_SolverRoot;
    
    /**
     * Guarded by this instance's lock. The event methods copy the list, so listeners run outside
     * the lock and may add or remove listeners.
     */
    private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
    private Predicate<SPENode> m_Filter;
    
    private static final String DEFAULT_INDENTATION_STRING = "    ";
    /**
     * Shared by all instances. It is refreshed from the preferences at each
     * getStringRepresentation() and used by appendTo() for every nested level.
     */
    private static String s_IndentationString = DEFAULT_INDENTATION_STRING;
    
    
    /** Constructs a new SPETree from the given IExecutionOptionSpecification */
    public SPETree(IExecutionOptionSpecification spec, Map<Options, Boolean> optionMap)
    {
        //  Store specification
        m_Spec      = spec;
        // The option map is kept, not copied, so later changes to it apply at the next
        // refreshFilter(). m_Filter must be set before buildTree(), because resolving stubs clones
        // solver nodes, and cloneChildrenFrom() applies m_Filter during the build.
        m_OptionMap = optionMap;
        
        //  Build empty root node with sorting turned off
        m_Root = new SPEToplevelGroup("Solution parameters")
        {
            // The root keeps the order in which buildTree() adds the groups.
            protected void sortChildren()
            {
                //  Exclude root group from sorting
            }
        };
        
        //  Extract the filter from the option map
        m_Filter = Options.getFilter(m_OptionMap);
        
        //  Build the tree structure
        buildTree();
        
        //  Filter it for the first time
        refreshFilter();
    }
    
    /** Re-set the filter and apply it to the root Node */
    public void refreshFilter()
    {
        m_Filter = Options.getFilter(m_OptionMap);
        // With notify true, views hear about nodes that appear or disappear. The first call from
        // the constructor has no listeners yet.
        m_Root.applyFilter(true);
    }
    
    //  Builds a top-level group from the given node data, adding it to the
    //  root only if it has any children
    private final void makeToplevelGroup(ExecutionOptions.ToplevelSimpleData[] data, String name)
    {
        makeToplevelGroup(data, name, false);   
    }
    
    private final void makeToplevelGroup(ExecutionOptions.ToplevelSimpleData[] data, String name, boolean deprecated)
    {
        final SPEToplevelGroup node = new SPEToplevelGroup(name, deprecated);    
        for (final ExecutionOptions.ToplevelSimpleData element : data)
        {
            node.add(makeNode(element.m_Param, element.m_Getter));
        }
        
        // Empty groups are left out of the tree.
        if (node.getChildCount() > 0)
        {
            m_Root.add(node);
        }
    }
    
    //  Constructs the tree nodes from the ExecutionOptions node data,
    //  populating them from the given IExecutionOptionSpecification
    private final void buildTree()
    {
        // Groups appear in the order added here, because the root is not sorted.
        makeToplevelGroup(ExecutionOptions.OUTPUT_GEN_NODES, "Output generation");
        
        // m_SolverRoot must be assigned before buildSolverTree(). Every SPESolverStub registers
        // itself with it in its constructor, and resolving looks up top-level solvers through it.
        m_SolverRoot = new SPESolverRoot("Numerical solvers");
        m_SolverRoot.buildSolverTree();
        m_Root.add(m_SolverRoot);
        
        makeToplevelGroup(ExecutionOptions.SOLUTION_NODES, "Mathematical formulation & validation");
        makeToplevelGroup(ExecutionOptions.FOREIGN_PROCESS_NODES, "Foreign Process");
        makeToplevelGroup(ExecutionOptions.FOREIGN_OBJECT_NODES, "Foreign Object validation & diagnostics");
        makeToplevelGroup(ExecutionOptions.EXECUTION_NODES, "Execution");
        makeToplevelGroup(ExecutionOptions.DEPRECATED_NODES, "Deprecated settings", true);
        // Counts and sorts once every node, resolved stubs included, is in place.
        m_Root.init();
    }
    
    //  Helper to make a non-solver SPENode
    private SPENode makeNode(SolverParameter param, ExecutionOptions.StringGetter getter)
    {
        String initialValue = getter.getValue(m_Spec);
        
        if (initialValue == null)
        {
            initialValue = param.initialStringValue(null);
        }
        else if (!param.hasDefault() && !param.isValid(initialValue))
        {
            // Without a default, an invalid stored value is replaced by the initial value. With a
            // default, an invalid stored value is kept and the node shows as invalid.
            initialValue = param.initialStringValue(null);
        }
        
        return new SPEValueNode(param, initialValue);
    }
    
    //  Helper to make an SPENode (value node, solver node or solver stub) for the given SolverParameter
    private SPENode makeNode(SolverParameter sParam, ISolverParameter iParam)
    {
        // Non-solver sub-parameters take their value from the ISolverParameter, which may be null.
        if (!(sParam instanceof SolverParameterSolver))
        {
            return new SPEValueNode(sParam, sParam.initialStringValue(iParam));
        }
        
        final SolverParameterSolver slvParam = (SolverParameterSolver)sParam;
        
        //  For sub-solver parameters we suppress resolving their node until
        //  later.  Their parents should always be specified by the time we're
        //  in here
        if (iParam == null)
        {
            // No entry in the specification: this is deferred to a stub, which later copies the
            // top-level solver or takes a default.
            return new SPESolverStub(slvParam);
        }

        try
        {
            // CORBA narrow() throws BAD_PARAM when the object is not of the target type; that is
            // how a plain solver name is told apart from a solver with its own sub-specification.
            final ISimpleSolverParameter simple = ISimpleSolverParameterHelper.narrow(iParam);
            final IExpression expr = simple.GetValue();
            final IExpressionStringConstantNode stringConst = IExpressionStringConstantNodeHelper.narrow(expr);
            final String value = stringConst.GetStringValue();
            
            //  At this point we have a 'simple node' from the file, so there surely
            //  cannot be children
            return makeSolverNode(slvParam, null, value);
        }
        catch (BAD_PARAM bp)
        {
            ISolverSpecification spec = null;
            ISolverSolverParameter ssp = null;
            
            try
            {
                ssp = ISolverSolverParameterHelper.narrow(iParam);
                spec = ssp.GetSolverSpecification();
            }
            catch (BAD_PARAM bp1)
            {
                // If neither form fits, the solver is built with a null specification and
                // initialStringValue(null).
                Debug.caught(bp1);
            }
            
            return makeSolverNode(slvParam, spec, slvParam.initialStringValue(ssp));
        }
    }
    
    //  Makes a new solver node from the given SolverParameterSolver and factory data
    //  for it.  The sub-solver parameter tree will also be built to the best of
    //  this method's ability
    private SPESolverNode makeSolverNode(SolverParameterSolver sParam, ISolverSpecification spec, String value)
    {
        SPESolverNode slvNode = new SPESolverNode(sParam, value);
        // Only a valid solver value gets a sub-tree.
        if (slvNode.isValid())
        {
            slvNode.populateChildren(spec);
        }
        
        return slvNode;
    }

    //  Gets the TreePath of a given node.  May include nodes that are
    //  currently filtered out of the Root tree
    private TreePath getPathForNode(TreeNode node)
    {
        // Walks to the real root, so the path may pass through nodes hidden from view.
        LinkedList<TreeNode> path = new LinkedList<TreeNode>();
        TreeNode element = node;
        do
        {
            path.addFirst(element);
            element = element.getParent();
        }
        while (element != null);
        
        return new TreePath(path.toArray());
    }

    //  Notify listeners that the given node has changed (its value, validity or default status)
    private void nodeChanged(SPENode node)
    {
        final TreeNode parent = node.getParent();
        // The root has no parent and gives no change event.
        if (parent == null)
        {
            return;
        }
        
        final TreePath path = getPathForNode(parent);
        final int[] positions = new int[1];
        // The position among the visible children only; hidden nodes give no change event.
        positions[0] = ((SPENode)parent).getFilteredIndex(node);
        if (positions[0] < 0)
        {
            return;
        }
        
        final List<TreeModelListener> listeners;
        synchronized(this)
        {
            listeners = new ArrayList<TreeModelListener>(m_Listeners);
        }
        
        final TreeModelEvent evt = new TreeModelEvent(this, path, positions, null);
        for (final TreeModelListener listener : listeners)
        {
            listener.treeNodesChanged(evt);
        }
    }
    
    //  Notify listeners that the structure of the tree has been changed somehow
    private void structureChanged(SPENode node)
    {
        // The event names the node whose sub-tree changed, so views reload it as a whole.
        final TreePath path = getPathForNode(node);
        final TreeModelEvent evt = new TreeModelEvent(this, path);
        
        final List<TreeModelListener> listeners;
        synchronized(this)
        {
            listeners = new ArrayList<TreeModelListener>(m_Listeners);
        }
        
        for (final TreeModelListener listener : listeners)
        {
            listener.treeStructureChanged(evt);
        }
    }
    
    //  Notify listeners that a node has been added
    private void nodesAdded(SPENode node, int[] indices, Object[] added)
    {
        final TreePath path = getPathForNode(node);
        final TreeModelEvent evt = new TreeModelEvent(this, path, indices, added);
        
        final List<TreeModelListener> listeners;
        synchronized(this)
        {
            listeners = new ArrayList<TreeModelListener>(m_Listeners);
        }
        
        for (final TreeModelListener listener : listeners)
        {
            listener.treeNodesInserted(evt);
        }
    }
    
    //  Notify listeners that a node has been removed
    private void nodesRemoved(SPENode node, int[] indices, Object[] removed)
    {
        final TreePath path = getPathForNode(node);
        final TreeModelEvent evt = new TreeModelEvent(this, path, indices, removed);
        
        final List<TreeModelListener> listeners;
        synchronized(this)
        {
            listeners = new ArrayList<TreeModelListener>(m_Listeners);
        }
        
        for (final TreeModelListener listener : listeners)
        {
            listener.treeNodesRemoved(evt);
        }
    }
    
    /** @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener) */
    public synchronized void addTreeModelListener(TreeModelListener listener)
    {
        m_Listeners.add(listener);
    }

    /** @see javax.swing.tree.TreeModel#getChild(Object, int) */
    public TreeNode getChild(Object parent, int index)
    {
        if (!(parent instanceof SPENode))
        {
            return null;
        }
        
        final SPENode parentNode = (SPENode)parent;
        return parentNode.getFilteredChildAt(index);
    }

    /** @see javax.swing.tree.TreeModel#getChildCount(Object) */
    public int getChildCount(Object parent)
    {
        if (!(parent instanceof SPENode))
        {
            return 0;
        }
        
        final SPENode parentNode = (SPENode)parent;
        return parentNode.getFilteredChildCount();
    }

    /** @see javax.swing.tree.TreeModel#getIndexOfChild(Object, Object) */
    public int getIndexOfChild(Object parent, Object child)
    {
        if ((parent instanceof SPENode) && (child instanceof SPENode))
        {
            final SPENode parentNode = (SPENode)parent;
            final SPENode childNode  = (SPENode)child;
            return parentNode.getFilteredIndex(childNode);
        }
        
        return -1;
    }

    /** @see javax.swing.tree.TreeModel#getRoot() */
    public SPENode getRoot()
    {
        return m_Root;
    }

    /** @see javax.swing.tree.TreeModel#isLeaf(Object) */
    public boolean isLeaf(Object node)
    {
        // Uses the unfiltered children: a folder whose children are all hidden is still not a
        // leaf.
        return ((SPENode)node).isLeaf();
    }

    /** @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener) */
    public synchronized void removeTreeModelListener(TreeModelListener listener)
    {
        m_Listeners.remove(listener);
    }

    /** Not supported; values are changed through SPEValueNode.setValue(String) */
    public void valueForPathChanged(TreePath path, Object newValue)
    {
        // Edits go through SPEValueNode.setValue().
        ;
    }
    
    //  Converts the path of a node to a parameter name
    @SuppressWarnings("unused")
    private String getParameter(SPENode node)
    {
        // Joins the names along the full path, root included, with '.', for example
        // "Root.Group.Param".
        StringBuilder builder = new StringBuilder();
        for (final Object obj : getPathForNode(node).getPath())
        {
            final SPENode pathNode = (SPENode)obj;
            builder.append(pathNode.getName());
            builder.append('.');
        }
        String retval = builder.toString();
        return retval.substring(0, retval.length() -1);
    }
    
    /** Resets all nodes of the tree to the defaults for their parameters */
    public void resetAllToDefault()
    {
        m_Root.resetAllToDefault();
    }
    
    /**
     * Generates and returns the String representation of the current model of solution parameters.
     * 
     * @return the current String representation of the entire set of solution parameters
     */
    public String getStringRepresentation()
    {
        StringBuilder builder = new StringBuilder();
        
        refreshIndentationString();
        m_Root.appendTo(builder, s_IndentationString);
        
        String spec = builder.toString();
        // When nothing is specified the result is empty, with no header.
        if (spec.equals(""))
        {
            return "";
        }
        else
        {
            // Every entry ends in '\n', and the last one is dropped. Example with 4 spaces:
            // "SOLUTIONPARAMETERS\n    Name := value".
            return "SOLUTIONPARAMETERS\n" + spec.substring(0, spec.lastIndexOf('\n'));
        }
    }
    
    //  Gets the space-indentation string from the user preferences
    private static void refreshIndentationString()
    {
        // Falls back to 4 spaces when the preference gives no value.
        s_IndentationString = StringUtils.getSpaces(UserPreferencesLocator.get().getInteger("spaces-per-tab", 4));
    }
    
    /** @return if this model of SolutionParameters is valid (all values in the correct syntax-form) */
    public boolean isValid()
    {
        // True when no child at any level is invalid, as counted by the group callbacks.
        return m_Root.isValid();
    }
}
