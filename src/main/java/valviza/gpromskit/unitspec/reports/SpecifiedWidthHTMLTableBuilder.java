/*
 * Builds an HTML table as a DOM element from header text, row data and styling settings stored
 * beforehand. The add and set methods only fill the builder's maps and lists, and composeTable
 * reads all of them. It first asks the em provider for the single-character pixel width of the
 * header font and the body font. It then emits a table with an optional thead and one tr per
 * stored row. Each cell's style joins a pixel width, the font's CSS text and, for body cells,
 * per-column properties. Font styles such as bold become tags nested around the cell text.
 */
package valviza.gpromskit.unitspec.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import valviza.gpromskit.unitspec.reports.plot.FontType;

public class SpecifiedWidthHTMLTableBuilder {
	private final static String STYLE_WIDTH_TAG = "width";
	private final static String HTML_STYLE_ATTR_TAG = "style";
	private final static String STYLE_PX_TAG = "px";
	private final static String COLON = ":";
	private final static String SEMICOLON = ";";
	private static final String HTML_TD_CELL_TAG = "td";
	private static final String HTML_TR_ROW_TAG = "tr";
	private static final String HTML_THEAD_TAG = "thead";
	private static final String HTML_TABLE_TAG = "table";

	/**
	 * One shared empty map for rows without styling: it yields an empty style string, so no style
	 * attribute is written.
	 */
	private static final Map<String, String> NO_ATTRIBUTES = Collections.emptyMap();

	private final Document m_Document;

	private final Map<String, String> m_HeaderAttrs = new LinkedHashMap<>();
	private final Map<String, String> m_TableAttrs = new LinkedHashMap<>();
	/**
	 * Maps a column index to its width in characters. Only columns with an entry get a width,
	 * scaled by the font's per-character pixel width at compose time.
	 */
	private final Map<Integer, Integer> m_ColumnCharWidth = new TreeMap<>();
	/**
	 * Extra CSS properties per column, used only for body cells. The inner maps keep insertion
	 * order, so the generated style text has a stable order.
	 */
	private final Map<Integer, Map<String, String>> m_BodyColumnAttributes = new LinkedHashMap<>();
	private final List<String> m_HeaderRow = new ArrayList<>();
	private final List<List<String>> m_Rows = new ArrayList<>();
	/**
	 * Runs parallel to m_Rows: entry i holds the style properties of row i.
	 * addRowWithStyleAttributes always adds to both lists, which keeps the indices aligned for
	 * getCssStyleForRow.
	 */
	private final List<Map<String, String>> m_RowStyleAttrs = new ArrayList<>();
	private final HTMLFontEmProvider m_EmProvider;

	/**
	 * CSS text from the header font. It stays at its previous value when the font supplies none.
	 */
	private String m_HeaderFontStyle = "";
	private FontType m_HeaderFont = new FontType();
	private FontType m_BodyFont = new FontType();
	private String m_BodyFontStyle = "";
	/**
	 * Per-character pixel widths for body and header. They are zero until composeTable fills them.
	 */
	private int m_BodyEm;
	private int m_HeaderEm;


	public SpecifiedWidthHTMLTableBuilder(Document doc,
			HTMLFontEmProvider emProvider) {
		m_EmProvider = emProvider;
		m_Document = doc;
	}

	public void addTableAttribute(String attribute, String value) {
		m_TableAttrs.put (attribute, value);
	}

	public void addHeaderAttribute(String attribute, String value) {
		m_HeaderAttrs.put (attribute, value);
	}

	public void setHeaderRow(List<String> headerRowData) {
		m_HeaderRow.clear ();
		m_HeaderRow.addAll (headerRowData);
	}

	public void addRow(List<String> values) {
		addRowWithStyleAttributes (NO_ATTRIBUTES, values);
	}

	public void addRowWithStyleAttributes(Map<String, String> attrs, List<String> values) {
		// The values list is copied, so later changes to the caller's list do not alter the stored
		// row. The attrs map is kept as passed.
		m_Rows.add (new ArrayList<String>(values));
		m_RowStyleAttrs.add (attrs);
	}

	public void setHeaderFontType(FontType font){
		m_HeaderFont = font;
		String style = font.getHTMLStyle ();
		// getHTMLStyle gives null when the font has neither name nor size. In that case the
		// earlier style string (initially empty) is kept rather than cleared.
		if( style != null ){
			m_HeaderFontStyle = style;
		}
	}

	public void setBodyFontType(FontType font){
		m_BodyFont = font;
		String style = font.getHTMLStyle ();
		if( style != null ){
			m_BodyFontStyle = style;
		}
	}

	public void setColumnCharacterWidth(int column, int characterWidth) {
		m_ColumnCharWidth.put(column, characterWidth);
	}

	public Element composeTable() {
		// Widths are refetched on every compose, so font changes made between calls take effect.
		// They must be set before any cell is built.
		m_BodyEm = m_EmProvider.getWidthForSingleCharacterOf (m_BodyFont);
		m_HeaderEm = m_EmProvider.getWidthForSingleCharacterOf (m_HeaderFont);

		Element table = m_Document.createElement (HTML_TABLE_TAG);
		addAttributesToElement (table, m_TableAttrs);

		// An empty header list produces no thead at all.
		if( !m_HeaderRow.isEmpty ()) {
			Element thead = createHeader ();
			table.appendChild (thead);
		}

		// Body rows are appended straight to the table after the thead, without a tbody element.
		addContentToTable (table);
		return table;
	}

	private void addAttributesToElement(Element element, Map<String, String> attributes) {
		for(Entry<String, String> entry : attributes.entrySet ()) {
			element.setAttribute (entry.getKey (), entry.getValue ());
		}
	}

	private Element createHeader() {
		Element thead = m_Document.createElement (HTML_THEAD_TAG);
		addAttributesToElement(thead, m_HeaderAttrs);

		Element row = createEmptyRow();
		int column = 0;
		for(String headerContent : m_HeaderRow) {
			Element headerItem = createTextHeaderColumn (column, headerContent);
			row.appendChild (headerItem);
			column++;
		}
		thead.appendChild (row);
		return thead;
	}

	private Element createTextHeaderColumn(int column, String headerString) {
		Element headerColumn = createTextColumn(headerString, sanitiseStyle(m_HeaderFont.getStyles ()));
		String style = "";
		if( m_ColumnCharWidth.containsKey(column) ) {
			// Example: column 2 set to 12 characters with a header em of 7 gives "width:84px;".
			// The font's CSS, such as "font-family:SansSerif;font-size:10px;", is then appended.
			int width = m_ColumnCharWidth.get(column) * m_HeaderEm;
			style = STYLE_WIDTH_TAG + COLON + width + STYLE_PX_TAG + SEMICOLON;
		}
		if( ! m_HeaderFontStyle.isEmpty() ){
			style = style + m_HeaderFontStyle;
		}
		setRowStyleAttribute(headerColumn, style);
		return headerColumn;
	}

	private List<String> sanitiseStyle(List<String> styles) {
		// FontType returns null styles when none were set. Treating that as empty means the text
		// goes into the td with no wrapper tags.
		if( null == styles ) {
			return Collections.emptyList();
		}
		else {
			return styles;
		}
	}

	private void addContentToTable(Element table) {
		int rowIndex = 0;
		for(List<String> rowData : m_Rows) {
			Element row = createEmptyRow ();

			String style = getCssStyleForRow (rowIndex);
			setRowStyleAttribute(row, style);

			appendDataToRow (rowData, row);

			table.appendChild (row);
			rowIndex++;
		}
	}

	private void setRowStyleAttribute(Element row, String style) {
		// Skipping empty strings keeps unstyled cells and rows free of an empty style attribute.
		if( !style.isEmpty() ) {
			row.setAttribute (HTML_STYLE_ATTR_TAG, style);
		}
	}

	private String getCssStyleForRow(int rowIndex) {
		return composeStyleStringFromMap (m_RowStyleAttrs.get (rowIndex).entrySet ());
	}

	private String composeStyleStringFromMap(Set<Entry<String, String>> attrs) {
		String style = "";
		for(Entry<String, String> attr: attrs) {
			// Example: a map of color→red then text-align→right gives
			// "color:red;text-align:right;".
			style = style + attr.getKey() + COLON + attr.getValue() + SEMICOLON;
		}
		return style;
	}

	private void appendDataToRow(List<String> rowData, Element row) {
		// The cell count follows each row's own length, so rows may differ in width. Widths and
		// column properties are matched by position.
		for(int column=0; column < rowData.size(); column++) {
			row.appendChild (createTextBodyColumn(column, rowData.get(column)));
		}
	}

	private Element createTextBodyColumn(int column, String headerString) {
		Element headerColumn = createTextColumn(headerString, sanitiseStyle(m_BodyFont.getStyles ()));
		String style = "";
		if( m_ColumnCharWidth.containsKey(column) ) {
			int width = m_ColumnCharWidth.get(column) * m_BodyEm;
			style = STYLE_WIDTH_TAG + COLON + width + STYLE_PX_TAG + SEMICOLON;
		}
		if( ! m_BodyFontStyle.isEmpty() ){
			style = style + m_BodyFontStyle;
		}
		// Column properties come last in the style string, after width and font.
		if( m_BodyColumnAttributes.containsKey (column) ) {
			Map<String, String> atts = m_BodyColumnAttributes.get (column);
			style = style + composeStyleStringFromMap (atts.entrySet ());
		}

		setRowStyleAttribute (headerColumn, style);
		return headerColumn;
	}

	private Element createTextColumn(String headerString, List<String> styles) {
		Element column = m_Document.createElement (HTML_TD_CELL_TAG);
		Node current = column;
		// Each style nests one level deeper. For example, ["bold","italic"] gives td > b > i >
		// text. toHTMLStyle throws IllegalArgumentException for any word other than the four known
		// styles.
		for(String style : styles) {
			Element styleElement = m_Document.createElement (FontType.toHTMLStyle (style));
			current.appendChild (styleElement);
			current = styleElement;
		}
		Node textNode = m_Document.createTextNode (headerString);
		current.appendChild (textNode);
		return column;
	}

	private Element createEmptyRow() {
		return m_Document.createElement (HTML_TR_ROW_TAG);
	}

	public void addBodyColumnAttribute(int column, String attrName, String attrValue) {
		// The inner map is created on first use. Setting the same property name again for a column
		// overwrites its value.
		if( ! m_BodyColumnAttributes.containsKey (column) ) {
			m_BodyColumnAttributes.put (column, new LinkedHashMap<String, String>());
		}
		m_BodyColumnAttributes.get (column).put (attrName, attrValue);
	}

	/**
	 * Counts only stored data rows; the header row is not included.
	 */
	public int getNumberOfDataRows() {
		return m_Rows.size();
	}
}
