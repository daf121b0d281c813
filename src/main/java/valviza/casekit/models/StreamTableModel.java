package valviza.casekit.models;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;

import javax.swing.table.AbstractTableModel;

import valviza.commonkit.models.Grain;
import valviza.commonkit.models.Group;
import valviza.data.event.TimeSourceListener;
import valviza.data.event.TimeSourcePlaybackEvent;
import valviza.data.event.TimeSourceTimeEvent;
import valviza.util.Pair;
import valviza.util.StringUtils;

/**
 * 
 * A class to implement the TableModel for single stream results.
 * This class displays the header information and corresponding stream data.
 * 
 */
public class StreamTableModel extends AbstractTableModel implements TimeSourceListener
{
	// Constants.
	private static final String NOT_APPLICABLE_STRING = "N/A";
	
	/**
	 * Headers.
	 */
	private static final String NAME_HEADER	= "Name:";
	
	private static final String FROM_HEADER	= "From:";
	
	private static final String TO_HEADER	= "To:";

	
	/**
	 * The number of header rows.
	 */
	private static final int NUMBER_OF_HEADER_ROWS = 3;
	
	/**
	 * An internal class to track values for the table rows.
	 */
	private static final class VarResultExpandableRow
	{
		private VariableResultsEntity m_DataObj;
		
		private String m_BaseTitle;
		
		/**
		 * Initialises a new instance.
		 * @param src The VRE to store.
		 * @param baseTitle The based title for this entity (not time indices).
		 */
		public VarResultExpandableRow(VariableResultsEntity src, String baseTitle)
		{
			m_DataObj = src;
			
			m_BaseTitle = baseTitle;
		}
		
		
		/**
		 * Retrieves a value from the underlying object.
		 * @param x An array of indices (as there can be more than one domain).
		 * @return The relevant object at the specified index on the underlying variable results.
		 */
		public Object get(int[] x)
		{
			if(m_DataObj == null)
				return null;
			return m_DataObj.getValue(x);
		}
		
		/**
		 * @return The title without index values.
		 */
		public String getTitleBase()
		{
			return m_BaseTitle;
		}
	}
	
	/**
	 * 
	 * A internal class to hold the connection data.
	 *
	 */
	private class ConnectionData
	{
		private String m_From, m_To, m_Name;
		
		private boolean m_NoBase = true;
		
		/**
		 * There is one entry per data row, in table order after the header rows. Each pair holds
		 * the entity and its zero-based non-time domain indices.
		 */
		private Vector<Pair<VarResultExpandableRow, int[]>> rowMappings = new Vector<Pair<VarResultExpandableRow, int[]>>();

		
		private VariableResultsEntity[] m_ResEntities;
		
		/**
		 * Initialises a new instance.
		 * @param from	The from value.
		 * @param to	The to value.
		 * @param base	The variables group to get the corresponding variable group.
		 */
		public ConnectionData(String from, String to, Group base, String name)
		{
			m_From = from;
			m_To = to;
			m_Name = name;
			
			if(base != null)
			{
				m_NoBase = false;
				initValues(base);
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
		 * Retrieves the title for this row (the title base with correct indices).
		 * @param row The table row number.
		 * @return The title for this row.
		 */
		public String getTitle(int row)
		{
			if(m_NoBase)
				return null;
			
			// Table rows 0 to 2 are the headers, so table row 3 reads mapping 0.
			int theRow = row - NUMBER_OF_HEADER_ROWS;
			return rowMappings.elementAt(theRow).first.getTitleBase() + " " + getIndicesAsString(theRow);
		}
		
		/**
		 * @return a string representation of the domain indices for a row
		 */
		public String getIndicesAsString(int row)
		{
			Pair<VarResultExpandableRow, int[]> rData = rowMappings.elementAt(row);
			Object labels[] = getIndexLabels(rData.first.m_DataObj, rData.second);
			return StringUtils.indexToArrayString(labels, labels.length);
		}
		
		/**
		 * Advances an index by one (can update multi-domain indices).
		 * @param current The current index to update.
		 * @param max The maximum values for each index position.
		 * @return The next index (null if none could be created).
		 */
		private int[] advanceIndex(int[] current, int[] max)
		{
			// This works on a copy because insertDomainIndices stores every returned array in a
			// row mapping. Changing current in place would also change the previous row's indices.
			int[] nextIndex = new int[current.length];
			System.arraycopy(current, 0, nextIndex, 0, current.length);

			// The index steps like an odometer: the last position moves fastest and carries to the
			// left. Example with max {1,2}: {0,2} gives {0,3}, which carries to {1,0}. From {1,2}
			// the carry pushes position 0 to 2, so null ends the sequence.
			nextIndex[nextIndex.length - 1]++;
			for(int x = nextIndex.length - 1; x >= 0; x--)
			{
				if((nextIndex[x] > max[x]) & (x != 0))
				{
					nextIndex[x] = 0;
					nextIndex[x - 1]++;
				}
				if(nextIndex[0] > max[0])
					return null;

			}
			return nextIndex;
		}
		
		/**
		 * Retrieves the maximum index values in the array.
		 * @param ve The variable results entity to check.
		 * @return An array of max values for each domain.
		 */
		private int[] getMaxDomainIndices(VariableResultsEntity ve)
		{
			// Domain 0 is skipped because getValue fills that slot with the time index. The maxima
			// are zero-based and inclusive, so a domain of 3 points gives 2.
			int rtnVal[] = new int[ve.getNoDomains() - 1];
			for(int x = 0; x < rtnVal.length; x++)
				rtnVal[x] = (ve.getDomain(x + 1).getPointCount() - 1);
			return rtnVal;
		}
		
		/**
		 * Retrieves the index labels for a number of domain positions.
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
				// Indices here are zero-based and passed to getLabel unchanged.
				labels[i] = ve.getDomain(domIdx).getLabel(indices[i]);
			}
			return labels;
		}
		
		/**
		 * Inserts rows for multiple domain values.
		 * @param ve The variable results entity to display.
		 * @param startPos The starting index position.
		 * @param title The title base for each row.
		 * @return The next index position after the indices have been added.
		 */
		private int insertDomainIndices(VariableResultsEntity ve, int startPos, String title)
		{
			int max[] = getMaxDomainIndices(ve);
			int current[] = new int[ve.getNoDomains() - 1];
			Arrays.fill(current, 0);
			while(current != null)
			{
				// The all-zero index is stored before the first advance, so each entity with a
				// non-time domain gives at least one row. Example: domains of 2 and 3 points give
				// 6 rows, [0,0] [0,1] [0,2] [1,0] [1,1] [1,2].
				rowMappings.add(startPos, new Pair<VarResultExpandableRow, int[]>(new VarResultExpandableRow(ve, title), current));
				startPos++;
				current = advanceIndex(current, max);
			}
			return startPos;
		}
		
		/**
		 * Retrieves the groups values for the group.
		 * @param base		The base group.
		 */
		private void initValues(Group base)
		{
			int startIndex = 0;
			
			Map<String, VariableResultsEntity> results = new HashMap<String, VariableResultsEntity>();
			Enumeration<Grain> en = base.children();
			while(en.hasMoreElements())
			{
				Grain grain = en.nextElement();
				
				if(grain instanceof VariableResultsEntity)
				{
					VariableResultsEntity entity = (VariableResultsEntity) grain;
					
					// Names are lower-cased on both sides so matching ignores case. If two
					// children differ only in case, the one enumerated later replaces the earlier.
					results.put(entity.getName().toLowerCase(), entity);
				}
			}

			// m_RowData belongs to the enclosing model, which is why this class is not static. The
			// constructor fills it before any connection is built.
			m_ResEntities = new VariableResultsEntity[m_RowData.length];
			for(int index = 0; index != m_RowData.length; index++)
			{
				VariableResultsEntity entity = results.get(m_RowData[index].getVariable().toLowerCase());
				
				m_ResEntities[index] = entity;
				
				// A variable missing from this group adds no rows, so the row count depends on how
				// many variables matched.
				if(entity != null)
				{
					if(entity.getDomains().length > 1)
						startIndex = insertDomainIndices(entity, startIndex, m_RowData[index].getLabel()); 
					else
					{
						// An entity with only the time domain gets one row with an empty index
						// array.
						rowMappings.add(startIndex, new Pair<VarResultExpandableRow, int[]>(new VarResultExpandableRow(entity, m_RowData[index].getLabel()), new int[0]));
						startIndex ++;
					}
				}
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
		 * @return	The name.
		 */
		public String getName()
		{
			return m_Name;
		}
		
		/**
		 * Retrieves a value from the underlying data.
		 * @param index The row index.
		 * @param timeIndex The time intervsl index.
		 * @return The value at the requested location.
		 */
		public Object getValue(int index, int timeIndex)
		{
			Object rtn;
			Pair<VarResultExpandableRow, int[]> data = rowMappings.get(index);

			if(data.first == null)
				rtn = null;
			else
			{
				// The time index goes in front of the domain indices. Mapping [1,2] at time 5
				// reads [5,1,2].
				int pos[] = new int[data.second.length + 1];
				System.arraycopy(data.second, 0, pos, 1, data.second.length);
				pos[0] = timeIndex; 
				rtn = data.first.get(pos);
			}
				
			return (rtn == null ? NOT_APPLICABLE_STRING : rtn);
		}
		
		/**
		 * @return The number of rows this connection data provides (not counting time index).
		 */
		public int getNumberRows()
		{
			return rowMappings.size();
		}
	}
	
	private ConnectionData[] m_Data;
	
	private CaseResultsTreeModel.StreamTypeData[] m_RowData;
	
	private int m_TimeInterval;
	
	/**
	 * Initialise the instance.
	 * @param results		The results to map.
	 * @param data			The label type stream data.
	 * @param rowData		The row labels.
	 */
	public StreamTableModel(TrajectoryGroup results, LabelledStreamData[] data, CaseResultsTreeModel.StreamTypeData[] rowData)
	{
		m_RowData = new CaseResultsTreeModel.StreamTypeData[rowData.length];
		System.arraycopy(rowData, 0, m_RowData, 0, rowData.length);
		m_TimeInterval = 0;
		
		// initStreamData builds ConnectionData objects that read m_RowData, so m_RowData must be
		// copied in before this call.
		initStreamData(results, data);
	}
	
	@Override
	public int getColumnCount() 
	{
		// Column 0 holds the headers and row titles, so column n shows m_Data[n - 1].
		return 1 + m_Data.length;
	}

	@Override
	public int getRowCount()
	{
		// Row count and row titles come only from the first connection that has data. Every other
		// column is matched to those rows by variable and domain indices.
		for(ConnectionData connectionData : m_Data)
			if(connectionData.hasData())
				return NUMBER_OF_HEADER_ROWS + connectionData.getNumberRows();
		
		return NUMBER_OF_HEADER_ROWS;
	}
	
	/**
	 * Retrieves the name of the line to display in the row header.
	 * @param row The row for the table.
	 * @return The name of the value box to display for this table row.
	 */
	private String getTitleForRow(int row)
	{
		for(ConnectionData connectionData : m_Data)
			if(connectionData.hasData())
				return connectionData.getTitle(row);
		
		return NOT_APPLICABLE_STRING;
	}

	@Override 
	public Object getValueAt(int row, int column)
	{
		if(column == 0)
		{
			switch(row)
			{
			case 0:
				return NAME_HEADER;
			case 1:
				return FROM_HEADER;
			case 2:
				return TO_HEADER;
			default:
				return getTitleForRow(row);
			}
		}
		
		switch(row)
		{
		case 0:
			return m_Data[column - 1].getName();
		case 1:
			return m_Data[column - 1].getFrom();
		case 2:
			return m_Data[column - 1].getTo();
		default:
			
			// A connection without a variables group still shows its name, from and to, but "N/A"
			// in every data row.
			if(m_Data[column - 1].hasData())
				return getMappedValue(m_Data[column - 1], row - NUMBER_OF_HEADER_ROWS);
			else
				return NOT_APPLICABLE_STRING;
		}
	}

	/**
	 * Reads a value for a data row of the first connection with data from another connection.
	 * @param target The connection to read from.
	 * @param index The data row index (after the header rows).
	 * @return The value, or "N/A" if the target has no matching row.
	 */
	private Object getMappedValue(ConnectionData target, int index)
	{
		ConnectionData reference = null;
		for(ConnectionData connectionData : m_Data)
			if(connectionData.hasData())
			{
				reference = connectionData;
				break;
			}
		if(reference == target)
			return target.getValue(index, m_TimeInterval);
		Pair<VarResultExpandableRow, int[]> refRow = reference.rowMappings.get(index);
		for(int x = 0; x != m_RowData.length; x++)
		{
			if(reference.m_ResEntities[x] != refRow.first.m_DataObj)
				continue;
			VariableResultsEntity entity = target.m_ResEntities[x];
			for(int i = 0; entity != null && i != target.rowMappings.size(); i++)
			{
				Pair<VarResultExpandableRow, int[]> rData = target.rowMappings.get(i);
				if(rData.first.m_DataObj == entity && Arrays.equals(rData.second, refRow.second))
					return target.getValue(i, m_TimeInterval);
			}
			break;
		}
		return NOT_APPLICABLE_STRING;
	}

	/**
	 * Responsible for initialise the stream data from the specified results list.
	 * @param results The results to map from.
	 * @param data The stream data to use.
	 */
	private void initStreamData(TrajectoryGroup results, LabelledStreamData[] data)
	{
		m_Data = new ConnectionData[data.length];
		
		for(int index = 0; index != m_Data.length; index++)
		{
			StreamData sData = data[index].getStreamData();
			Group group = results.getVariablesGroupFromProcessResultGroupPath(sData.getName());
			
			m_Data[index] = new ConnectionData(sData.getFrom(), sData.getTo(), group, data[index].getStreamLabel());
		}
		
	}
	
	/**
	 * Blank header.
	 */
	@Override
	public String getColumnName(int column) 
	{
		// Names are left blank because the name, from and to are shown as the first three rows.
		return "";
	}
	
	@Override
	public Future<Void> timeSourceTimeChange(TimeSourceTimeEvent evt)
	{
		m_TimeInterval = evt.getNewTimePoint();
		// Only data rows depend on the time point, so the header rows are not refreshed. The
		// returned null means no pending work is handed back.
		fireTableRowsUpdated(NUMBER_OF_HEADER_ROWS, getRowCount()); // update everything but the header rows.
		
		return null;
	}
	public void timeSourcePlaybackChange(TimeSourcePlaybackEvent evt){}
	
}
