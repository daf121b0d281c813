/*
 * Holds a page grid chosen either by a number of rows or by a number of columns, with the other
 * count null; a new instance starts with one row. set is the only public mutator. It requires
 * exactly one non-null argument and checks it against 1 to MAX_ROWS or 1 to MAX_COLUMNS.
 */
package valviza.commonkit.print.pagesetup;

import valviza.commonkit.print.exception.IllegalPrintArgumentException;

public class RowAndColumnSettings
{
	public static final int MAX_ROWS = 10;
	public static final int MAX_COLUMNS = 10;
	
	
	private Integer m_Rows = 1;
	private Integer m_Columns = null;
	
	
	public RowAndColumnSettings()
	{
	}
	
	public RowAndColumnSettings(RowAndColumnSettings rowAndColumnSettings)
	{
		m_Rows = rowAndColumnSettings.m_Rows;
		m_Columns = rowAndColumnSettings.m_Columns;
	}
	
	/**
	 * Both setters run, so the unused count is cleared to null.
	 */
	public void set(Integer rows, Integer columns) throws IllegalPrintArgumentException
	{
		if((rows == null && columns == null) || (rows != null && columns != null))
			throw new IllegalPrintArgumentException("Either rows or columns must be set");
		
		setRows(rows);
		setColumns(columns);
	}
	
	private void setRows(Integer rows) throws IllegalPrintArgumentException
	{
		if
		(
			rows != null &&
			(rows < 1 || rows > MAX_ROWS)
		)
		{
			throw new IllegalPrintArgumentException
			(
				"rows (" + rows + ") is out of range (1-" + MAX_ROWS + ")"
			);
		}
		
		m_Rows = rows;
	}
	
	private void setColumns(Integer columns) throws IllegalPrintArgumentException
	{
		if
		(
			columns != null &&
			(columns < 1 || columns > MAX_COLUMNS)
		)
		{
			throw new IllegalPrintArgumentException
			(
				"columns (" + columns + ") is out of range (1-" + MAX_COLUMNS + ")"
			);
		}
		
		m_Columns = columns;
	}
	
	public Integer getRows()
	{
		return m_Rows;
	}
	
	public Integer getColumns()
	{
		return m_Columns;
	}
	
	public String toString()
	{
		// The unused count prints as null, for example "2xnull".
		return m_Rows + "x" + m_Columns;
	}
}
