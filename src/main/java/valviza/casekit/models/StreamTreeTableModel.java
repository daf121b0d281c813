package valviza.casekit.models;

import java.util.Enumeration;
import java.util.concurrent.Future;

import javax.swing.tree.DefaultMutableTreeNode;

import org.freehep.util.ScientificFormat;

import valviza.commonkit.models.Group;
import valviza.commonkit.views.PSEAbstractTreeTableModel;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.util.ArrayIndexIterable;
import valviza.util.StringUtils;

/**
 * 
 * A class that implements the TreeTableModel for stream table results.
 * The model has the list of variables in rows, with a column for
 * each stream type (name, from, to).
 * 
 */
public class StreamTreeTableModel extends PSEAbstractTreeTableModel implements TimeSourceListener
{
	/**
	 * A class to act as a marker value.
	 * Placed in to all cells in a row using the "slice" functionality.
	 */
	public static class SliceCell
	{
		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#toString()
		 * Empty to ensure it doesn't print messages.
		 */
		public String toString()
		{
			// Returning an empty string keeps slice cells blank when rendered as text.
			return "";
		}
	}
	
	/**
	 * A node has all the data required to retrieve results from the underlying entity.
	 */
	private static final class VariableResultTreeNode extends DefaultMutableTreeNode
	{
		private String m_Name;

		/**
		 * @see #getVariableResultIndex()
		 */
		private int m_VRE_Index;

		/**
		 * @see #getValueIndices()
		 */
		private int m_Indices[] = null;

		/**
		 * @see #isSlice()
		 */
		private boolean m_isSlice;
		
		/**
		 * Creates a new instance of this object.
		 * @param name			The name of the node.
		 * @param vre_index		The VRE index.
		 * @param val_indices	The array of value indices. 
		 * @param isSlice		True if a slice node, false otherwise.
		 */
		public VariableResultTreeNode(String name, int vre_index, int[] val_indices, boolean isSlice)
		{
			m_Name = name;
			m_VRE_Index = vre_index;
			
			if(val_indices == null)
			{
				m_Indices = null;
			}
			else
			{
				// The indices are copied, so later changes to the caller's array, such as the
				// iterated index in constructVRENode, do not reach this node.
				m_Indices = new int[val_indices.length];
				System.arraycopy(val_indices, 0, m_Indices, 0, val_indices.length);
			}

			m_isSlice = isSlice;
		}

		/**
		 * @return The index of the variable results entity to be used to retrieve the required data from.
		 */
		public int getVariableResultIndex()
		{
			return m_VRE_Index;
		}
		
		/**
		 * @return An array of one based domain indices to use to retrieve the data from the
		 * variable results (the time index is added when the value is retrieved).
		 */
		public int[] getValueIndices()
		{
			return m_Indices;
		}

		/*
		 * (non-Javadoc)
		 * @see javax.swing.tree.DefaultMutableTreeNode#toString()
		 */
		public String toString()
		{
			return m_Name;
		}
		
		/**
		 * Determines if this entity is used to simply as slice row header.
		 * (i.e. slices for 3D property results).
		 * @return True if a slice node, false otherwise.
		 */
		public boolean isSlice()
		{
			return m_isSlice;
		}
	}
	
	/**
	 * 
	 * A internal class to hold the connection data.
	 *
	 */
	private static final class ConnectionData
	{	
		private String m_Name, m_From, m_To;
		
		private boolean m_NoBase = true;
		
		private VariableResultsEntity[] m_ResEntities;
		
		/**
		 * Initialises a new instance.
		 * @param from	The from value.
		 * @param to	The to value.
		 * @param base	The variables group to get the corresponding variable group.
		 * @param rowData The data to use for getting the required entities.
		 */
		public ConnectionData(String name, String from, String to, Group base, CaseResultsTreeModel.StreamTypeData[] rowData)
		{
			m_Name = name;
			m_From = from;
			m_To = to;

			if(base != null)
			{
				m_NoBase = false;
				initValues(base, rowData);
			}
		}
		
		/**
		 * @return true if this entity uses the base group.
		 */
		public boolean hasData()
		{
			return !m_NoBase;
		}
		
		/**
		 * Retrieves the groups values for the group.
		 * @param base			The base group.
		 * @param rowData 		The Row Data to use for getting the variables.
		 */
		private void initValues(Group base, CaseResultsTreeModel.StreamTypeData[] rowData)
		{
			m_ResEntities = new VariableResultsEntity[rowData.length];
			for(int index = 0; index != rowData.length; index++)
			{
				// The cast requires any child with that name to be a VariableResultsEntity. Slot
				// index matches rowData order.
				VariableResultsEntity entity = (VariableResultsEntity) base.getChildByName(rowData[index].getVariable());

				m_ResEntities[index] = entity;
			}
		}
		
		/**
		 * @return	The from value.
		 */
		public String getFrom()
		{
			return m_From;
		}
		
		/**
		 * @return	The to value.
		 */
		public String getTo()
		{
			return m_To;
		}
		
		/**
		 * @return The name of the stream.
		 */
		public String getName()
		{
			return m_Name;
		}
		
		/**
		 * Retrieves the VRE at the specified index.
		 * @param index The unit index to get.
		 * @return 		The VRE for the unit index.
		 */
		public VariableResultsEntity getVariableResult(int index)
		{
			// A connection without a base group has no entities, so null is returned and the value
			// reads "N/A".
			if(m_ResEntities == null)
				return null;
			
			return m_ResEntities[index];
		}
	}
	
	/**
	 * Format for floating point values.
	 */
	private static final ScientificFormat SCI_FORMAT = new ScientificFormat(4,3, false);
	
	/**
	 * The current time index.
	 */
	private int m_TimeInterval;
	
	/**
	 * An array of connection data.
	 */
	private ConnectionData m_Data[];
	
	/**
	 * A single instance to use for all "slice" cells.
	 */
	public final static SliceCell SLICE_CELL = new SliceCell();
	
	/**
	 * Initialise the instance.
	 * @param results		The results to map.
	 * @param data			The label type stream data.
	 * @param rowData		The row labels.
	 */
	public StreamTreeTableModel(TrajectoryGroup results, LabelledStreamData[] data, CaseResultsTreeModel.StreamTypeData[] rowData)
	{
		super(new DefaultMutableTreeNode(""));

		CaseResultsTreeModel.StreamTypeData lRowData[] = new CaseResultsTreeModel.StreamTypeData[rowData.length];
		System.arraycopy(rowData, 0, lRowData, 0, rowData.length);
		m_TimeInterval = 0;
		
		initStreamData(results, data, lRowData);
	}
	
	/**
	 * Responsible for initialise the stream data from the specified results list.
	 * @param results The results to map from.
	 * @param data The stream data to use.
	 * @param rowData The row data to use for this model.
	 */
	private void initStreamData(TrajectoryGroup results, LabelledStreamData[] data, CaseResultsTreeModel.StreamTypeData[] rowData)
	{
		m_Data = new ConnectionData[data.length];
		
		VariableResultTreeNode vreRoot[] = new VariableResultTreeNode[rowData.length];
		
		// First initialise all connection data.
		for(int index = 0; index != m_Data.length; index++)
		{
			Group group = results.getVariablesGroupFromProcessResultGroupPath(data[index].getStreamData().getName());
			
			m_Data[index] = new ConnectionData(data[index].getStreamLabel(), data[index].getStreamData().getFrom(), data[index].getStreamData().getTo(), group, rowData);
		}
		
		// Next populate the rows from the variable definitions.
		for(int id = 0; id < rowData.length; id++)
		{
			boolean processed = false;
			
			// The first connection that holds the variable decides that row's tree shape. Other
			// columns are read with the same node indices.
			for(int CDIndex = 0; !processed && CDIndex < m_Data.length; CDIndex++)
			{
				VariableResultsEntity v = m_Data[CDIndex].getVariableResult(id);
				
				if(v != null)
				{
					String uom;
					if(!rowData[id].getUoM().equals(""))
					{
						// A label "Flow" with unit "kg/s" gives "Flow   [kg/s]". An empty unit
						// adds nothing.
						uom = "   [" + rowData[id].getUoM() + "]";
					}
					else
					{
						uom = "";
					}
					
					// Next, add the values as required.
					vreRoot[id] = constructVRENode(rowData[id].getLabel() + uom, id, m_Data[CDIndex].getVariableResult(id));
					processed = true;
				}
			}
		}

		
		// Add children as appropriate.
		DefaultMutableTreeNode tmpRoot = ((DefaultMutableTreeNode)this.getRoot());
		// Variables found in no connection are left out. The rest keep rowData order under the
		// root.
		for(int index = 0; index < vreRoot.length; index++)
		{
			if(vreRoot[index] != null)
				tmpRoot.add(vreRoot[index]);
		}
	}
	
	/**
	 * Retrieves the maximum index values in the array (1 based).
	 * @param ve The variable results entity to check.
	 * @return An array of max values for each domain.
	 */
	private int[] getMaxDomainIndices(VariableResultsEntity ve)
	{
		int rtnVal[] = new int[ve.getNoDomains() - 1];
		for(int x = 0; x < rtnVal.length; x++)
			rtnVal[x] = ve.getDomain(x + 1).getPointCount();
		return rtnVal;
	}
	
	/**
	 * Retrieves the index labels for a number of domain positions.
	 * Uses one based indices for indexing.
	 * @param ve The entity to get the label from.
	 * @param indices The indices to get the labels for.
	 * @return The string labels for the requested indices.
	 */
	private Object[] getIndexLabels(VariableResultsEntity ve, int[] indices)
	{
		int numOfDoms = ve.getNoDomains() - 1;
		assert indices.length == numOfDoms;
		
		Object labels[] = new Object[numOfDoms];
		for(int i = 0; i < labels.length; i ++)
		{
			int domIdx = i + 1;
			// Node indices are one-based, while getLabel here takes index - 1.
			labels[i] = ve.getDomain(domIdx).getLabel(indices[i] - 1);
		}
		return labels;
	}
	
	/**
	 * Retrieves a child by its name.
	 * @param parent The parent to start searching from.
	 * @param name The name to search for.
	 * @return The child if found, null otherwise.
	 */
	private VariableResultTreeNode getChildByName(VariableResultTreeNode parent, String name)
	{
		Enumeration<?> e = parent.children();
		while(e.hasMoreElements())
		{
			// The cast assumes every child is a VariableResultTreeNode, which holds below the
			// slice header because only those are added.
			VariableResultTreeNode g = (VariableResultTreeNode) e.nextElement();
			
			if(g.toString().equalsIgnoreCase(name))
			{
				return g; // Found it.
			}
		}
		
		return null; // Not found.
	}
	
	/**
	 * Creates a tree based on the supplied data.
	 * @param baseName The base name of the group.
	 * @param vreIndex The index of the data in the specified array.
	 * @param entity The entity to use for getting vlaue labels.
	 * @return The root of a index/data entity.
	 */
	private VariableResultTreeNode constructVRENode(String baseName, int vreIndex, VariableResultsEntity entity)
	{
		VariableResultTreeNode rtnVal;
		// More than one domain means time plus at least one other, which gets a slice header with
		// one leaf per index combination.
		if(entity.getNoDomains() > 1)
		{
			// Slice header node first.
			rtnVal = new VariableResultTreeNode(baseName, vreIndex, null, true);
			
			// Next, add the values as required.
			int max[] = getMaxDomainIndices(entity);
			for(int cIndex[] : ArrayIndexIterable.createOneBased(max))
			{
				VariableResultTreeNode pChild = rtnVal;
				
				// Retrieve all labels.
				Object labels[] = getIndexLabels(entity, cIndex);
				
				// Not the last domain. Here we add slice header nodes.
				for(int x = 0; x < entity.getNoDomains() - 2; x++)
				{
					int domIdx = x + 1;
					String tStore = StringUtils.indexToArrayString(labels, domIdx);
					
					VariableResultTreeNode nChild = getChildByName(pChild, tStore);
					if(nChild == null)
					{
						nChild = new VariableResultTreeNode(tStore, vreIndex, null, true);
						pChild.add(nChild);
					}
					pChild = nChild;
				}
				
				// Now add the final sub-domain.
				pChild.add(new VariableResultTreeNode(StringUtils.indexToArrayString(labels, labels.length), vreIndex, cIndex, false));
			}
		}
		else
		{
			// 0D/1D case.
			rtnVal = new VariableResultTreeNode(baseName, vreIndex, new int[0], false);
		}
			
		return rtnVal;
	}
	
	@Override
	public int getColumnCount() 
	{
		return m_Data.length;
	}

	@Override
	public String getColumnName(int column) 
	{		
		// Name, from and to are put on separate lines, with a space after the name.
		return m_Data[column].getName() + " " + "\n" + m_Data[column].getFrom() + "\n" + m_Data[column].getTo();
	}

	@Override
	public Object getValueAt(Object node, int column) 
	{
		if(node instanceof VariableResultTreeNode)
		{
			VariableResultTreeNode theNode = (VariableResultTreeNode) node;
			// Slice rows return the single shared SLICE_CELL in every column, so renderers can
			// recognise them by identity.
			if(theNode.isSlice())
				return SLICE_CELL;
			else
			{
				if(m_Data[column].hasData())
				{
					Object val = getValueFromVRE(m_Data[column].getVariableResult(theNode.getVariableResultIndex()), theNode.getValueIndices(), m_TimeInterval);
					
					// Only Float values are formatted. Other types are returned unchanged.
					if(val instanceof Float)
						return SCI_FORMAT.format(((Float)val).doubleValue());
					else
						return val;
				}
				else
				{
					return "N/A";
				}
			}
		}
		
		// Nodes that are not VariableResultTreeNode, such as the root, show an empty cell.
		return "";
	}
	
	/**
	 * Retrieves the requested value from the VRE.
	 * @param entity The entity to use to retrieve the data.
	 * @param indices The indices to retrieve.
	 * @param timeIndex The time index to get the value from.
	 * @return The requested value with appropriate indexing.
	 */
	private Object getValueFromVRE(VariableResultsEntity entity, int[] indices, int timeIndex)
	{
		// Null indices belong only to slice nodes, which getValueAt already answers with
		// SLICE_CELL.
		if(indices == null)
			return "";
		
		if(entity == null)
			return "N/A";
		
		int pos[] = new int[indices.length + 1];
		System.arraycopy(indices, 0, pos, 1, indices.length);
		// The time index goes first and the domain indices stay one-based. Node [2,1] at time 4
		// reads [4,2,1].
		pos[0] = timeIndex; 
		return entity.getValueOneBasedIndices(pos);
	}
	
	@Override
	public int getChildCount(Object parent) 
	{
		if(parent instanceof DefaultMutableTreeNode)
		{
			return ((DefaultMutableTreeNode)parent).getChildCount();		
		}
		return 0;
	}

	@Override
	public Object getChild(Object parent, int index) 
	{
		return ((DefaultMutableTreeNode)parent).getChildAt(index);
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int column)
	{
		return super.getColumnClass(column);
	}
	
	@Override
	public Future<Void> timeSourceTimeChange(TimeSourceTimeEvent evt)
	{
		m_TimeInterval = evt.getNewTimePoint();
		// Every cell can change with the time point, so the whole table is refreshed. The returned
		// null means no pending work.
		fireTableDataUpdated(this);
		
		return null;
	}

	public void timeSourcePlaybackChange(TimeSourcePlaybackEvent evt){}
}
