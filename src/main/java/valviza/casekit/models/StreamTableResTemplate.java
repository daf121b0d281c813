package valviza.casekit.models;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import valviza.util.ErrorService;
import valviza.util.WriteContext;
import valviza.util.xml.PSEXMLWriter;

/**
 * 
 * A class to represent the template for handling stream table data.
 * This class maps a list of LabelledStreamData to stream results.
 * 
 */
public class StreamTableResTemplate extends ResultTemplate 
{
	private List<LabelledStreamData> m_StreamData = new LinkedList<LabelledStreamData>();
	
	private boolean m_dataPrepared = false;
	
	private ProcessUnit m_Unit;
	
	private MultipleStreamTableFactory m_Factory;
	
	/**
	 * Initialises the Stream data.
	 * @param unit The unit for the stream data.
	 * @param name The name for this case results from processor object.
	 * @param sData The stream data.
	 */
	public StreamTableResTemplate(ProcessUnit unit, String name, List<LabelledStreamData> sData) 
	{
		super(name);
		
		ErrorService.errorIfNull(unit);
		
		m_Unit = unit;
		// This replaces the empty default list with the caller's list itself. Changes made to that
		// list before the first table request are seen by the factory.
		m_StreamData = sData;
	}

	/*
	 * (non-Javadoc)
	 * @see valviza.casekit.models.ResultTemplate#writeXML(valviza.util.xml.PSEXMLWriter, valviza.util.WriteContext)
	 */
	public void writeXML(PSEXMLWriter pXW, WriteContext pWC) throws IOException 
	{
		// Nothing to do here, since this entity does not save its data..
	}

	/**
	 * Prepare the data sets when this object is asked to construct.
	 */
	private void prepareDataSets()
	{
		// The factory is built once and reused by every later call.
		m_Factory = new MultipleStreamTableFactory(m_Unit, m_StreamData, MultipleStreamTableFactory.SortMode.NONE);
		m_dataPrepared = true;
	}
	
	/**
	 * Retrieves a configured table model for a single stream.
	 * @param tableNo THe table number for the table model.
	 * @return A stream table model for the requested table.
	 */
	public StreamTableModel getTableModel(int tableNo)
	{
		// Every accessor runs this check, so the factory exists before it is used no matter which
		// accessor is called first.
		if(!m_dataPrepared)
			prepareDataSets();
		
		return m_Factory.getTableModel(tableNo);
	}
	
	/**
	 * Retrieves a configured table tree model for a single stream.
	 * @param tableNo THe table number for the table model.
	 * @return A stream TREE table model for the requested table.
	 */
	public StreamTreeTableModel getTreeTableModel(int tableNo)
	{
		if(!m_dataPrepared)
			prepareDataSets();
		
		return m_Factory.getTreeTableModel(tableNo);
	}
	
	/**
	 * @return the number of stream tables created.
	 */
	public int getStreamTablesCount()
	{
		if(!m_dataPrepared)
			prepareDataSets();
		
		return m_Factory.getStreamTablesCount();
	}
	
	/**
	 * Retrieve the titles to use for this stream.
	 * @param tableNo The table number to get the title from.
	 * @return The title of the relevant TreeTableModel.
	 */
	public String getStreamTreeTableName(int tableNo)
	{
		if(!m_dataPrepared)
			prepareDataSets();
		
		return m_Factory.getStreamTreeTableName(tableNo);
	}
	
	/**
	 * Retrieves the title of this results object.
	 * @return The title to use.
	 */
	public String getTitle()
	{
		if(this.getProject() != null)
		{
			// With a project the title is project name, colon, own name; project "P" and name "R"
			// give "P:R".
			return this.getProject().getName() + ":" + this.getName();
		}
		else
		{
			return this.getName();
		}
	}
	
	/**
	 * 
	 * @return The results for this data.
	 */
	public TrajectoryGroup getResults()
	{
		if(!m_dataPrepared)
			prepareDataSets();
		
		return m_Factory.getResults();
	}
}
