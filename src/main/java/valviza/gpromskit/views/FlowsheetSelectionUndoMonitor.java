/*
 * Records each flowsheet graph selection change as an insignificant undoable edit on the document
 * entity, so undo and redo restore selections. Each edit stores the selection to switch to,
 * rebuilt from the live selection and the event's added and removed cells. Undo and redo both swap
 * that stored selection with the live one, so alternating undo and redo flips between the two
 * states. While an edit applies a selection, the shared m_UpdatingSelection flag mutes the
 * listener, so the restore is not recorded as a new edit. Cells no longer in the graph model are
 * replaced, where possible, by the current cell for the same flowsheet element.
 */
package valviza.gpromskit.views;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.GraphSelectionModel;

import valviza.commonkit.models.AbstractDocumentEntity;
import valviza.flowsheeting.FsElement;
import valviza.flowsheeting.FsElementCell;
import valviza.flowsheeting.jgraph.FsGraph;

public final class FlowsheetSelectionUndoMonitor implements GraphSelectionListener
{
	private final AbstractDocumentEntity m_Entity;
	private final FsGraph m_Graph;
	/**
	 * Shared by the listener and every edit it creates; it is true only inside toggleSelection.
	 */
	private boolean m_UpdatingSelection = false;
	
	public FlowsheetSelectionUndoMonitor(FsGraph graph, AbstractDocumentEntity model)
	{
		this.m_Entity = model;
		this.m_Graph = graph;
	}

	@Override
	public void valueChanged(GraphSelectionEvent evt)
	{
		if (!m_UpdatingSelection)
		{			
			m_Entity.addTentativeEdit(new SelectionChangeUndoableEdit(evt));				
		}
	}

	public class SelectionChangeUndoableEdit extends AbstractUndoableEdit
	{
		private final GraphSelectionModel m_GraphSelectionModel;

		private List<Object> m_SelectionToReturnTo;

		public SelectionChangeUndoableEdit(GraphSelectionEvent evt)
		{
			Object [] cells = evt.getCells();
			int modifiedCount = cells.length; 
			
			m_GraphSelectionModel = (GraphSelectionModel) evt.getSource();
			int selectedAfterCount = m_GraphSelectionModel.getSelectionCount();
			
			// Rebuild the selection as it was before this change from the current
			// selection and the cells added or removed by the event.
			m_SelectionToReturnTo = new ArrayList<Object>(selectedAfterCount + modifiedCount);			
			m_SelectionToReturnTo.addAll(Arrays.asList(m_GraphSelectionModel.getSelectionCells()));
			
			// E.g. with {A, B} selected after an event that added B and removed C, the list starts
			// as [A, B]; B is removed and C appended, giving [A, C], the selection before the
			// change.
			for (int i = 0; i < modifiedCount; i++) 
			{
				if (evt.isAddedCell(i)) 
				{
					m_SelectionToReturnTo.remove(cells[i]);
				} else 
				{
					m_SelectionToReturnTo.add(cells[i]);
				}					
			}
		}

		@Override
		public String getPresentationName()
		{
			return "Flowsheet selection change";
		}

		@Override
		public String toString()
		{
			return "Flowsheet selection change - return to: " + m_SelectionToReturnTo;
		}

		@Override
		public boolean isSignificant()
		{
			// Not significant, so an UndoManager undoes or redoes it together with the next
			// significant edit rather than as a separate step.
			return false;
		}

		@Override
		public void undo() throws CannotUndoException
		{
			// super.undo() runs first, so AbstractUndoableEdit throws CannotUndoException for an
			// edit that cannot be undone before the selection is touched.
			super.undo();
			toggleSelection();
		}

		@Override
		public void redo() throws CannotRedoException
		{
			super.redo();
			toggleSelection();
		}

		@Override
		public boolean addEdit(UndoableEdit anEdit)
		{
			// Note - do NOT add a selection change edit to another one,
			// instead just die or we have problems when undoing/redoing.
			if (anEdit instanceof SelectionChangeUndoableEdit)
			{
				anEdit.die();
				// Returning true tells the caller that the edit was absorbed, so it is not stored
				// anywhere else.
				return true;
			}
				
			return super.addEdit(anEdit);
		}
		
		private void toggleSelection() 
		{
			m_UpdatingSelection = true;

			try
			{
				// The live selection is captured before being replaced, so the next undo or redo
				// can swap back to it.
				Object [] selection = m_GraphSelectionModel.getSelectionCells();
				m_GraphSelectionModel.setSelectionCells(locateMissingCells(m_SelectionToReturnTo.toArray()));
				m_SelectionToReturnTo = Arrays.asList(selection);
			} 
			finally
			{					
				// Reset in finally, so a failure inside setSelectionCells does not leave the
				// listener muted for good.
				m_UpdatingSelection = false;	
			}
		}
		
		private Object [] locateMissingCells( Object [] objs )
		{
			// copyOf only provides an array of the right size; every slot is overwritten in the
			// loop.
			Object [] result = Arrays.copyOf(objs, objs.length);
			
			int i = 0; 
			for ( Object obj : objs )
			{
				result[i++] = locateMissingCell(obj);
			}
			
			return result;
		}
		
		private Object locateMissingCell( Object obj )
		{
			if ( obj instanceof FsElementCell )
			{ 
				// A cell missing from the model is mapped through its FsElement to the
				// controller's current cell. If the controller has none, the stale cell is
				// returned unchanged.
				if ( !m_Graph.getModel().contains(obj) )
				{
					FsElement element = ((FsElementCell)obj).getFsElement();
					FsElementCell newCell = m_Graph.getController().getCell(element);
			
					if ( newCell != null )
					{
						return newCell;
					}
					
				}
				
			}
			
			return obj;
		}
		
	}

}
