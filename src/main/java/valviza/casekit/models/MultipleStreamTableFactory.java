package valviza.casekit.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valviza.gpromskit.models.ParameterValue;
import valviza.util.Debug;
import valviza.util.Pair;

/**
 * @see LabelledStreamData
 */
public class MultipleStreamTableFactory 
{
	/**
	 * Orders stream sections by stream type (case insensitive), then by the number of
	 * participating parameters, then by the parameter values.
	 */
	private static final class preparationComparator implements Comparator<Pair<StreamData, TreeMap<String, ParameterValue>>>
	{
		/**
		 * Keys comparing 0 are one section, whatever their StreamData: the same type ignoring case
		 * and equal parameter values share a table. Types must be non-null.
		 */
		@Override
		public int compare(Pair<StreamData, TreeMap<String, ParameterValue>> o1,
						  Pair<StreamData, TreeMap<String, ParameterValue>> o2) 
		{

			int tc = String.CASE_INSENSITIVE_ORDER.compare(o1.first.getType(), o2.first.getType());

			if(tc != 0)
			{
				return tc;
			}

			final Map<String, ParameterValue> o1Map = o1.second;
			final Map<String, ParameterValue> o2Map = o2.second;
			
			final int o1Size = o1Map.size();
			final int o2Size = o2Map.size();

			if(o1Size != o2Size)
			{
				// Fewer participating parameters sort first.
				return o1Size - o2Size;
			}
			
			// Equal-sized sections with different parameter names are ordered by their first
			// differing name.
			final Iterator<String> o1Keys = o1Map.keySet().iterator();
			final Iterator<String> o2Keys = o2Map.keySet().iterator();
			while(o1Keys.hasNext())
			{
				final int kc = o1Keys.next().compareTo(o2Keys.next());
				if(kc != 0)
				{
					return kc;
				}
			}
			
			for(Map.Entry<String, ParameterValue> o1Entry : o1Map.entrySet())
			{
				final String key = o1Entry.getKey();
				
				final ParameterValue o2Val = o2Map.get(key);
				
				if(o2Val == null)
				{
					// With equal sizes, a parameter name the other map lacks makes the sections
					// differ.
					return 1;
				}
				
				final ParameterValue o1Val = o1Entry.getValue();

				// Values are compared by their string form, ignoring case.
				final int tcp = String.CASE_INSENSITIVE_ORDER.compare(o1Val.getDataValuesAsString(), o2Val.getDataValuesAsString());

				if(tcp != 0)
				{
					return tcp;
				}
			}

			return 0;
		}

	}

	/**
	 * Ensures stream sections are kept in a predictable order.
	 */
	private static final Comparator<Pair<StreamData, TreeMap<String, ParameterValue>>> STREAM_SECTION_COMPARATOR = new preparationComparator();

	/**
	 * Stream data to be split into tables
	 */
	private List<LabelledStreamData> m_StreamData = null;

	/**
	 * Row sort mode
	 */
	private SortMode m_SortMode;
	
	/**
	 *	Sort mode 
	 *	NONE = no row sorting within tables
	 *	HEADER = sort stream data within tables by their header names
	 */
	public enum SortMode {NONE, HEADER}

	/**
	 *	Map of sectioned stream data. 
	 *	The Pair value key is the StreamData paired with a map of participating parameters of the stream for use in the header of the relevant stream section.
	 *	The LabelledStreamData list contains all LabelledStreamData instances that fit the participating parameters of the stream described by the StreamData key.
	 */
	private Map<Pair<StreamData, TreeMap<String, ParameterValue>>, List<LabelledStreamData>> m_SectionedStreamData = new TreeMap<>(STREAM_SECTION_COMPARATOR);

	/**
	 *	Has the data been prepared.
	 */
	private boolean m_dataPrepared = false;

	/**
	 * Caches for table models
	 */
	private Map<Integer, StreamTableModel> m_TableModelCache = new TreeMap<>();
	private Map<Integer, StreamTreeTableModel> m_TreeTableModelCache = new TreeMap<>();

	/**
	 * Owning unit
	 */
	private ProcessUnit m_Unit;

	/**
	 * Factory constructor.
	 * @param unit 	Owning unit.
	 * @param sDataList 	List of LabelledStreamData.
	 * @param sortMode 	Sort mode.
	 */
	public MultipleStreamTableFactory(ProcessUnit unit, List<LabelledStreamData> sDataList, SortMode sortMode) 
	{
		m_Unit = unit;
		m_StreamData = sDataList;
		m_SortMode = sortMode;
	}

	/**
	 *	Prepares data sections of StreamData.
	 */
	private void prepareDataSets() 
	{
		// Streams missing from the parameters map get an empty map, so they group by type alone.
		Map<StreamData, TreeMap<String, ParameterValue>> sTypes = getProject().getUnitTreeModel().getStreamParametersMap();
		
		for (LabelledStreamData labelledStreamData : m_StreamData) 
		{
			StreamData sData = labelledStreamData.getStreamData();
			
			TreeMap<String, ParameterValue> tPs = sTypes.get(sData);

			Pair<StreamData, TreeMap<String, ParameterValue>> keyPair;
			
			if(tPs != null)
			{
				keyPair = new Pair<StreamData, TreeMap<String, ParameterValue>>(sData, sTypes.get(sData));
			}
			else
			{
				keyPair = new Pair<StreamData, TreeMap<String, ParameterValue>>(sData, new TreeMap<String, ParameterValue>());
			}

			// containsKey and get use the comparator, so this finds a section opened by a
			// different StreamData that compares equal.
			if (m_SectionedStreamData.containsKey(keyPair)) 
			{
				// same section as a previous stream, so add to it
				List<LabelledStreamData> sDataList = m_SectionedStreamData.get(keyPair);
				
				sDataList.add(labelledStreamData);
			} 
			else 
			{
				List<LabelledStreamData> sDataList = new LinkedList<>();
				sDataList.add(labelledStreamData);
				m_SectionedStreamData.put(keyPair, sDataList);
			}
		}
		
		// HEADER sorts each section by the natural order of LabelledStreamData; NONE keeps the
		// input order.
		if (m_SortMode.equals(SortMode.HEADER)) 
		{
			for (List<LabelledStreamData> list : m_SectionedStreamData.values()) 
			{
				Collections.sort(list);
			}
		}
		
		// Preparation runs once. Later changes to the list passed in affect getStreamRecordCount
		// but not the sections.
		m_dataPrepared = true;
	}
	
	/**
	 * Gets the list of StreamTypeData instances associated with the current streams.
	 * @param tableNo	Index of the current section of StreamData in the TabbedPane
	 * @return	List of StreamTypeData instances.
	 */
	private List<CaseResultsTreeModel.StreamTypeData> getTypeData(int tableNo) 
	{
		// Type data is keyed by the type of the section's first stream.
		Map<String, List<CaseResultsTreeModel.StreamTypeData>> sTypes = getProject().getUnitTreeModel().getStreamTypesMap();
		if(!sTypes.isEmpty()) 
		{
			// Get the first stream type to enable Type Data lookup
			List<LabelledStreamData> strmData = getStreamsForIndex(tableNo);
			if (strmData != null && !strmData.isEmpty()) 
			{
				// get the typedata list by String type
				return sTypes.get(strmData.get(0).getStreamData().getType());
			}
		}
		
		// return an empty list
		return new ArrayList<>(0);
	}

	/**
	 * Gets the streams of the section at the given index.
	 * 
	 * @param tableNo
	 * @return List of all the stream data in the stream section, to be displayed in a tab.
	 */
	private List<LabelledStreamData> getStreamsForIndex(int tableNo) 
	{
		// The index counts sections in comparator order. A negative index matches no section and
		// gives null.
		if(!m_dataPrepared) 
		{
			prepareDataSets();
		}
		
		int tablesCount = getStreamTablesCount();
		
		if(tablesCount <=0 ) 
		{
			Debug.log("Warning: failed to create stream tables somehow");
			return new ArrayList<>(0);
		}

		if (tableNo > tablesCount - 1) 
		{
			throw new IndexOutOfBoundsException();
		}
		
		int position = 0;
		for (Pair<StreamData, TreeMap<String, ParameterValue>> key : m_SectionedStreamData.keySet()) 
		{
			if (tableNo == position) 
			{
				return m_SectionedStreamData.get(key);
			}
			position++;
		}
		return null;
	}
	
	/**
	 * @param tableNo	Index of the current section of StreamData in the TabbedPane.
	 * @return	StreamTableModel instance.
	 */
	public StreamTableModel getTableModel(int tableNo) 
	{
		// This lookup runs before the cache check, so even a cached call prepares the data and
		// queries the type map.
		List<CaseResultsTreeModel.StreamTypeData> dataTypes = getTypeData(tableNo);
		
		// Models are built once per index. Sections do not change after preparation, so an index
		// keeps meaning the same section.
		if (m_TableModelCache.containsKey(tableNo)) 
		{
			return m_TableModelCache.get(tableNo);
		}
		
		List<LabelledStreamData> strmData = getStreamsForIndex(tableNo);
		
		StreamTableModel sTableModel = new StreamTableModel(
				this.m_Unit.getResults(),
				strmData.toArray(new LabelledStreamData[strmData.size()]),
				dataTypes.toArray(new CaseResultsTreeModel.StreamTypeData[dataTypes.size()])
				);
		
		m_TableModelCache.put(tableNo, sTableModel);

		return sTableModel;
	}

	/**
	 * @return the nominal name of the stream / tab
	 */
	public String getStreamTreeTableName(int tableNo)
	{
		// The name is the index and the first stream's type, e.g. "2 : " followed by the type. An
		// empty section gives "Unknown".
		LabelledStreamData[] tData = getStreamsForIndex(tableNo).toArray(new LabelledStreamData[getStreamsForIndex(tableNo).size()]);

		if(tData.length > 0)
		{
			return tableNo + " : " + tData[0].getStreamData().getType();
		}
		
		return tableNo + " : Unknown";
	}
	
	/**
	 * @param tableNo	Index of the current section of StreamData in the TabbedPane.
	 * @return	StreamTreeTableModel instance.
	 */
	public StreamTreeTableModel getTreeTableModel(int tableNo) 
	{
		List<CaseResultsTreeModel.StreamTypeData> dataTypes = getTypeData(tableNo);
		
		if (m_TreeTableModelCache.containsKey(tableNo)) 
		{
			return m_TreeTableModelCache.get(tableNo);
		}
		
		StreamTreeTableModel sTableModel = new StreamTreeTableModel(
				this.m_Unit.getResults(),
				getStreamsForIndex(tableNo).toArray(new LabelledStreamData[getStreamsForIndex(tableNo).size()]),
				dataTypes.toArray(new CaseResultsTreeModel.StreamTypeData[dataTypes.size()])
				);
		
		m_TreeTableModelCache.put(tableNo, sTableModel);
		
		return sTableModel;
	}
	
	/**
	 * Gets total count of stream records present in the collection.
	 * @return Count of stream records present in the collection.
	 */
	public int getStreamRecordCount() 
	{
		// Counts every stream passed in, not the number of sections.
		return m_StreamData.size();
	}

	/**
	 * Gets count of the total number of separate stream tables - the number of tabs in a TabbedPane
	 * @return Count of the total number of separate stream tables - the number of tabs in a TabbedPane
	 */
	public int getStreamTablesCount() 
	{
		if(!m_dataPrepared)
		{
			prepareDataSets();
		}
		
		return m_SectionedStreamData.size();
	}
	
	/**
	 * @return  Owning ProcessUnit instance
	 */
	public ProcessUnit getUnit() 
	{
		return m_Unit;
	}
	
	/**
	 * @return	TrajectoryGroup instance
	 */
	public TrajectoryGroup getResults() 
	{
		return m_Unit.getResults();
	}

	/**
	 * @return	CaseProject instance
	 */
	private CaseProject getProject() 
	{
		// The owning unit's project must be a CaseProject, or the cast throws ClassCastException.
		return (CaseProject) m_Unit.getProject();
	}
}
