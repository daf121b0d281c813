/*
 * A flowsheet node view for a value table that supplies its decorated renderer, a cell editor for
 * several selected tables at once, and the attribute values to display. getValues expands the
 * table's absolute descriptors against a model, using the origin's path prefixes and the optional
 * process unit. It caches the result until the table fires a change event, which clears the cache.
 */
package valviza.gpromskit.flowsheeting.view;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valviza.casekit.models.ProcessUnit;
import valviza.flowsheeting.Flowsheet;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsNode;
import valviza.flowsheeting.jgraph.DecoratedRendererComponent;
import valviza.flowsheeting.jgraph.FsGraph;
import valviza.flowsheeting.jgraph.FsNodeCell;
import valviza.flowsheeting.jgraph.RendererManager;
import valviza.flowsheeting.jgraph.view.FsNodeView;
import valviza.flowsheeting.jgraph.view.HomogeneousCellEditor;
import valviza.flowsheeting.jgraph.view.MultiCellEditor;
import valviza.gpromskit.flowsheeting.ValueTable;
import valviza.gpromskit.flowsheeting.ValueTableOrigin;
import valviza.gpromskit.models.BaseModelEntity;
import valviza.gpromskit.util.ModelAttributeValue;
import valviza.gpromskit.util.PathExpander;
import valviza.util.gui.DialogUtilities;

public class ValueTableView extends FsNodeView {
	/**
	 * Wraps a new ValueTableRenderer in a DecoratedRendererComponent; getRenderer obtains an
	 * instance of this class from RendererManager.
	 */
	public static class DecoratedValueTableRenderer extends DecoratedRendererComponent {
		public DecoratedValueTableRenderer(){
			super(new ValueTableRenderer());
		}
	}
	
	/**
	 * Cell editor which can edit all selected ValueTables from a given flowsheet.
	 */
	public static final MultiCellEditor EDITOR = new HomogeneousCellEditor<FsNode, ValueTable>(FsNode.class, ValueTable.class) {
		@Override
		public boolean editElements(FsGraph graph, List<ValueTable> valueTables) {
			Window owner = DialogUtilities.getWindowForComponent(graph);
			Flowsheet flowsheet = graph.getModel().getFlowsheet();
			// Graph cells are refreshed and true is returned only when the dialog reports success;
			// otherwise nothing is refreshed and false is returned.
			if (ValueTableEditor.showDialog(owner, flowsheet, valueTables)) {
				super.refreshGraphCells(graph, valueTables);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public String getActionName(Collection<? extends FsElement> elements) {
			// The singular action name is used only when exactly one element would be edited.
			int count = getElementsToEdit(elements).size();
			return count == 1 ? "Edit value table" : "Edit value tables";
		}
	};
	
	/**
	 * Null when the single-argument constructor is used; the renderer then draws values at time
	 * index 0.
	 */
	private final ProcessUnit m_ProcessUnit;
	
	/**
	 * List of model attribute values derived from descriptors in the underlying ValueTable
	 * and their matching values in the underlying model
	 */
	private List<ModelAttributeValue> m_Values = null;
	
	/**
	 * Constructor - instantiates view without a process unit.
	 */
	public ValueTableView(FsNodeCell cell){this(cell, null);}
	
	public ValueTableView(FsNodeCell cell, ProcessUnit pUnit) {
		super(cell);
		m_ProcessUnit = pUnit;
		// Registered once per view at construction. Any table change drops the cached values, so
		// the next getValues call expands them again.
		this.getValueTable().addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				m_Values = null;
			}
		});
	}
	
	@Override
	public DecoratedRendererComponent getRenderer() {
		return RendererManager.getRenderer(DecoratedValueTableRenderer.class);
	}
	
	public ValueTable getValueTable() {
		// The cast throws if the cell's node is not a ValueTable.
		return (ValueTable) this.getNodeCell().getFsNode();
	}
	
	/**
	 * Get the attribute values for the table's descriptors, expanded against the given
	 * model and cached until the table changes
	 */
	public List<ModelAttributeValue> getValues(BaseModelEntity model) {
		// The model argument is used only when the cache is empty, so a later call with a
		// different model returns the earlier list until the table changes.
		if (m_Values == null) {
			ValueTable vt = this.getValueTable();
			ValueTableOrigin origin = vt.getOrigin();
			// Without an origin, null is passed as the path prefixes.
			List<String> pathPrefixes = origin == null ? null : origin.getPathPrefixes();
			m_Values = PathExpander.expand(vt.getAbsoluteDescriptors(), model, m_ProcessUnit, true, pathPrefixes);
		}
		// Callers get a read-only view of the cached list, so they cannot change the cache through
		// it.
		return Collections.unmodifiableList(m_Values);
	}

	public ProcessUnit getProcessUnit(){return m_ProcessUnit;}
}
