/*
 * Marks one search hit inside a variable-type row, where the row is flattened into a single line
 * by joining its column values with an eight-space delimiter. The constructor stores the joined
 * line, the hit's column and its offset within that column. updateLineOffset converts these into
 * an offset within the whole line. replace rewrites the stored line at that offset, and
 * updateMajorOffsets shifts both offsets after earlier edits.
 */
package valviza.gpromskit.models;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import valviza.commonkit.models.SearchObject;
import valviza.util.StringUtils;

public class VariableTypeSearchObject
	extends SearchObject
{
	// ---------------------------------------------------------------------------------------------------------------
	// Static Fields
	// ---------------------------------------------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	public static final ImmutableList<VariableTypeColumnName> SEARCHABLE_COLUMNS = ImmutableList.of(
			VariableTypeColumnName.UOM,
			VariableTypeColumnName.DEFAULT_VALUE, 
			VariableTypeColumnName.LOWER_BOUND, 
			VariableTypeColumnName.UPPER_BOUND);
	
	// ---------------------------------------------------------------------------------------------------------------
	//	Fields
	// ---------------------------------------------------------------------------------------------------------------
	
	private VariableTypeColumnName m_Column;
	private String m_Text;
	private int m_ColumnOffset = 0;
	private int m_LineOffset;

	/**
	 * Eight spaces; the offsets assume that no column value contains this delimiter, so splitting
	 * on it recovers the original columns.
	 */
	public static final String DELIMITER = "        ";
	
	// ---------------------------------------------------------------------------------------------------------------
	// Constructors
	// ---------------------------------------------------------------------------------------------------------------
	
	public VariableTypeSearchObject(String searchPattern, int lineOffset, int columnOffset, VariableTypeColumnName column, String[] columns) {
		super(searchPattern, lineOffset, columnOffset, VariableTypeSearchObject.getLineText(columns));
		m_Column = column;
		m_Text = VariableTypeSearchObject.getLineText(columns);
		m_ColumnOffset = columnOffset;
		updateLineOffset();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Instance Methods
	// ---------------------------------------------------------------------------------------------------------------

	@Override
	public int getLineOffset() {
		return m_LineOffset;
	}
	
	/**
	 * Adds up the width of each column before the hit's column, with one delimiter each, then adds
	 * the column offset; for example, for columns "m", "0", "-1", "1", a hit at offset 1 in
	 * LOWER_BOUND (index 2) gives 1+8 + 1+8 + 1 = 19.
	 */
	public void updateLineOffset() {
		String[] values = StringUtils.split(getLineText(), DELIMITER);
		m_LineOffset = 0;
		for (int i = 0; i < SEARCHABLE_COLUMNS.indexOf(m_Column); i++) {
			m_LineOffset += values[i].length();
			m_LineOffset += DELIMITER.length();
		}
		m_LineOffset += getColumnOffset();
	}
	
	private static String getLineText(String[] columns) {
		return Joiner.on(DELIMITER).join(columns);
	}

	@Override
	public String getLineText() {
		return m_Text;
	}
	
	public VariableTypeColumnName getColumn() {
		return m_Column;
	}
	
	public String getColumnText() {
		String[] values = StringUtils.split(m_Text, DELIMITER);
		return values[SEARCHABLE_COLUMNS.indexOf(m_Column)];
	}
	
	public int getColumnOffset() {
		return m_ColumnOffset;
	}

	/**
	 * The pattern length is read before super.replace runs, so it can be used to cut the old match
	 * out of the line.
	 */
	@Override
	public void replace(String replace) {
		int origLength = getSearchPattern().length();		
		super.replace(replace);
		StringBuilder sb = new StringBuilder(getColumnText());
		sb.delete(getColumnOffset(), getColumnOffset() + origLength);
		sb.insert(getColumnOffset(), replace);
		sb.delete(0, sb.length());
		sb.append(getLineText());
		// Replaces the matched span at the line offset with the new text and stores the result as
		// the line.
		sb.delete(getLineOffset(), getLineOffset() + origLength);
		sb.insert(getLineOffset(), replace);
		m_Text = sb.toString();
	}

	@Override
	public void updateMajorOffsets(int deltaOffset) {
		// A shift of earlier text moves this hit by the same amount in both the column and the
		// line coordinates.
		super.updateMajorOffsets(deltaOffset);
		m_ColumnOffset += deltaOffset;
		m_LineOffset += deltaOffset;
	}

}
