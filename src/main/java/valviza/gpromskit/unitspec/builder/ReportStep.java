/*
 * Builder step that sets the specification's report through a combo offering None, Basic or
 * Advanced. Each choice replaces the specification's report array with an empty array, the basic
 * report or the advanced report. The two reports are held separately, so switching modes keeps the
 * other mode's content. Basic mode keeps a list of attribute IDs and regenerates a PMA_TABLE text
 * from it whenever a checkbox changes, while Advanced mode copies the XML editor's text into its
 * report on every document edit. At start, the first existing report is loaded as Basic when its
 * text has the generated form, and as Advanced otherwise.
 */
package valviza.gpromskit.unitspec.builder;

import com.valviza.swing.table.PSETable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;

import valviza.gpromskit.unitspec.gen.PublicModelAttribute;
import valviza.gpromskit.unitspec.gen.Report;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.ServiceLocator;
import valviza.util.StringUtils;
import valviza.util.gui.ActionRegister;
import valviza.util.gui.PSETextEditorUtil;

/**
 * <p>Step in the UMS builder used to configure the unit report
 * for the model.  Unit report can use advanced XML formatting
 * or can use the basic widget-based
 * mode where table of included PMA's is created.</p> .
 */

public class ReportStep extends UMSBuilderStep implements
	ItemListener, ActionListener, DocumentListener
{

	private static final String TITLE = "Configure report";
	private static final String DESCRIPTION = "Specify the unit report for the model.";

	private static final String LIST_TAG = "PMA_TABLE";
	/**
	 * Basic mode writes exactly this opening tag, and getIncludedPMAs requires it before
	 * recognising a report as basic.
	 */
	private static final String LIST_OPEN_TAG = "<PMA_TABLE pmas=\"specified\">";
	private static final String LIST_CLOSE_TAG = "</PMA_TABLE>";
	/**
	 * Matches one Attribute element, with optional leading whitespace, capturing an ID made of
	 * word characters and dots.
	 */
	private static final String PMA_PATTERN = "\\s*<Attribute id=\"([\\w\\.]+)\"/>";
	private static final String[] COLUMNS = new String[] { "Included", "PMA" };
	private static final String PMA_PROPERTY = "_PMAList";

	private static enum ReportType
	{
		None, Basic, Advanced
	}

	private JComboBox m_ReportType;
	private JPanel m_DetailsPane;
	private JTextArea m_AdvancedText;

	/**
	 * IDs in the basic report, in the order they were ticked.
	 */
	private List<String> m_BasicPMAs;
	/**
	 * Both reports are created only when first needed.
	 */
	private Report m_BasicReport;
	private Report m_AdvancedReport;

	public ReportStep( UMSBuilderModel builderModel )
	{
		super(TITLE, DESCRIPTION, builderModel);

		m_BasicPMAs = new LinkedList<String>();
		m_BasicReport = null;
		m_AdvancedReport = null;
	}

	@Override
	public void itemStateChanged( ItemEvent evt )
	{
		if (evt.getSource() == m_ReportType)
		{
			// Only the selection of the new item is handled, so each switch runs one init method.
			if (evt.getStateChange() == ItemEvent.SELECTED)
			{
				switch ((ReportType) evt.getItem())
				{
				case None:
				{
					initNone();
					break;
				}
				case Basic:
				{
					initBasic();
					break;
				}
				case Advanced:
				{
					initAdvanced();
					break;
				}
				}

				// Revalidated and repainted because the pane's child was just replaced.
				m_DetailsPane.validate();
				m_DetailsPane.repaint();
			}
		}
		else
		{
			Debug.warn("Unexpected item event: " + evt);
		}
	}

	@Override
	public void actionPerformed( ActionEvent evt )
	{
		Debug.warn("Unexpected action event: " + evt);
	}

	@Override
	public void insertUpdate( DocumentEvent evt )
	{
		// Every edit is copied into the advanced report at once, so the specification always holds
		// the editor's current text.
		updateAdvancedReport();
	}

	@Override
	public void removeUpdate( DocumentEvent evt )
	{
		updateAdvancedReport();
	}

	@Override
	public void changedUpdate( DocumentEvent evt )
	{
		updateAdvancedReport();
	}

	@Override
	protected void initStep()
	{
		GridBagConstraints gbc;

		// The pane and combo must exist before initReportDetails, because selecting an item there
		// fires itemStateChanged, which fills the pane.
		m_DetailsPane = new JPanel(new BorderLayout());

		m_ReportType = new JComboBox(ReportType.values());
		m_ReportType.addItemListener(this);

		initReportDetails();

		setLayout(new GridBagLayout());

		gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 4, 4);
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		add(m_ReportType, gbc);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy += gbc.gridheight;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		add(m_DetailsPane, gbc);
	}

	protected void initReportDetails()
	{
		// Only the first report is read.
		Report[] reports = getBuilderModel().getUMSUnderConstruction().getReport();
		String[] included;

		if (reports.length > 0)
		{
			// Null means the text is not in the generated basic form.
			included = getIncludedPMAs(reports[0]);

			if (included != null)
			{
				m_BasicReport = reports[0];
				Collections.addAll(m_BasicPMAs, included);
			}
		}

		// Without a basic report, the basic list starts with every non-selector attribute, ready
		// in case the user switches to Basic.
		if (m_BasicReport == null)
		{
			for (PublicModelAttribute pma : getBuilderModel().getUMSUnderConstruction().getPMA())
			{
				String id = pma.getID();

				if (!getBuilderModel().isSelector(id))
				{
					m_BasicPMAs.add(id);
				}
			}
		}

		// The editor starts with the first report's text even when it is in basic form, so
		// switching to Advanced shows that text for editing.
		String text = "";
		if (reports.length > 0)
		{
			text = getReportText(reports[0]);
		}

		// The editor uses the accelerator of the registered "editUndo" action as its undo key.
		KeyStroke undoKeyStroke = (KeyStroke) ServiceLocator
			.get(ActionRegister.class)
			.get("editUndo").getValue("AcceleratorKey");

		m_AdvancedText = PSETextEditorUtil.createEditor("text/xml", text, undoKeyStroke);
		m_AdvancedText.getDocument().addDocumentListener(this);
		m_AdvancedText.setLineWrap(true);
		m_AdvancedText.setWrapStyleWord(true);

		if (reports.length == 0)
		{
			m_ReportType.setSelectedItem(ReportType.None);
		}
		else if (m_BasicReport != null)
		{
			m_ReportType.setSelectedItem(ReportType.Basic);
		}
		else
		{
			m_ReportType.setSelectedItem(ReportType.Advanced);
		}
	}

	protected void initNone()
	{
		m_DetailsPane.removeAll();

		// Clears the report array only; both stored reports stay available for a later switch.
		getBuilderModel().getUMSUnderConstruction().setReport(new Report[0]);
	}

	protected void initBasic()
	{
		m_DetailsPane.removeAll();

		// A new table model is created on each switch, but it reads m_BasicPMAs, so earlier ticks
		// remain.
		m_DetailsPane.add(new JScrollPane(new PSETable(new BasicReportModel())));

		getBuilderModel().getUMSUnderConstruction().setReport(
			new Report[] { getBasicReport() });
	}

	protected void initAdvanced()
	{
		m_DetailsPane.removeAll();

		m_DetailsPane.add(new JScrollPane(m_AdvancedText));

		getBuilderModel().getUMSUnderConstruction().setReport(
			new Report[] { getAdvancedReport() });
	}

	protected String[] getIncludedPMAs( Report report )
	{
		Pattern pattern;
		Matcher matcher;
		List<String> results;
		String text = getReportText(report);

		// Only Attribute elements and whitespace may appear between the tags. Returns null when
		// the text does not match.
		if (!text.matches("^\\s*" + LIST_OPEN_TAG + "(?:" + PMA_PATTERN + ")*\\s*" + LIST_CLOSE_TAG + "\\s*$"))
		{
			return null;
		}

		// For example, the text <PMA_TABLE pmas="specified"><Attribute id="a.b"/></PMA_TABLE>
		// yields the array ["a.b"].
		results = new ArrayList<String>();

		pattern = Pattern.compile(PMA_PATTERN);
		matcher = pattern.matcher(text);

		// find scans the whole text; group 1 is the captured ID.
		while (matcher.find())
		{
			ErrorService.errorIfFalse(matcher.groupCount() == 1);

			results.add(matcher.group(1));
		}

		return results.toArray(new String[results.size()]);
	}

	/**
	 * Content is stored with HTML tags escaped; this reverses the escaping, and null content reads
	 * as empty.
	 */
	private String getReportText( Report report )
	{
		String text = report.getContent();
		return text == null ? "" : StringUtils.unescapeHTMLTags(text);
	}

	private void setReportText( Report report, String text )
	{
		report.setContent(StringUtils.escapeHTMLTags(text));
	}

	private void updateBasicReport()
	{
		// The generated text has no whitespace between elements and parses back through
		// getIncludedPMAs. m_BasicReport must already exist, which holds because the table that
		// triggers this appears only after initBasic has called getBasicReport.
		StringBuilder buffer = new StringBuilder();

		buffer.append(LIST_OPEN_TAG);

		for (String id : m_BasicPMAs)
		{
			buffer.append("<Attribute id=\"");
			buffer.append(id);
			buffer.append("\"/>");
		}

		buffer.append(LIST_CLOSE_TAG);
		setReportText(m_BasicReport, buffer.toString());
	}

	private void updateAdvancedReport()
	{
		setReportText(getAdvancedReport(), m_AdvancedText.getText());
	}

	private Report getBasicReport()
	{
		// A report loaded from the specification is kept as it is; a new one gets the ID "Report"
		// and text built from the current list.
		if (m_BasicReport == null)
		{
			m_BasicReport = new Report();
			m_BasicReport.setId("Report");

			updateBasicReport();
		}

		return m_BasicReport;
	}

	private Report getAdvancedReport()
	{
		if (m_AdvancedReport == null)
		{
			m_AdvancedReport = new Report();
			m_AdvancedReport.setId("Report");

			// The text comes from the editor, which at start holds the first existing report's
			// text.
			setReportText(m_AdvancedReport, m_AdvancedText.getText());
		}

		return m_AdvancedReport;
	}

	///////////////////////////////////////////////////////////////////////////////
	// BASIC REPORT MODEL
	///////////////////////////////////////////////////////////////////////////////

	private class BasicReportModel extends AbstractTableModel
		implements PropertyChangeListener
	{
		/**
		 * The rows are the non-selector attributes, recomputed on every call, so they follow the
		 * specification's current attribute list.
		 */
		public BasicReportModel()
		{
		}

		@Override
		public int getRowCount()
		{
			return getSuitablePMAs().length;
		}

		@Override
		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public String getColumnName( int column )
		{
			return COLUMNS[column];
		}

		@Override
		public Class< ? > getColumnClass( int column )
		{
			return column == 0 ? Boolean.class : String.class;
		}

		@Override
		public Object getValueAt( int row, int column )
		{
			PublicModelAttribute pma = getSuitablePMAs()[row];
			String id = pma.getID();

			switch (column)
			{
			case 0:
				// An attribute is ticked when its ID is in the basic list.
				return m_BasicPMAs.contains(id);
			case 1:
				return id;
			default:
				return null;
			}
		}

		@Override
		public boolean isCellEditable( int row, int column )
		{
			return column == 0;
		}

		@Override
		public void setValueAt( Object obj, int row, int column )
		{
			ErrorService.errorIfFalse(column == 0);

			PublicModelAttribute pma = getSuitablePMAs()[row];
			boolean include = (Boolean) obj;

			if (include)
			{
				// New IDs go to the end, so the report follows the order in which attributes were
				// ticked, not the row order.
				m_BasicPMAs.add(pma.getID());
			}
			else
			{
				m_BasicPMAs.remove(pma.getID());
			}

			// The report text is regenerated after every tick change.
			updateBasicReport();
		}

		@Override
		public void propertyChange( PropertyChangeEvent evt )
		{
			if (evt.getPropertyName().equals(PMA_PROPERTY))
			{
				// The row count is derived from the attribute list, so the whole table is
				// refreshed.
				fireTableDataChanged();
			}
		}

		/**
		 * Selectors are left out, matching the default list built in initReportDetails.
		 */
		private PublicModelAttribute[] getSuitablePMAs()
		{
			ArrayList<PublicModelAttribute> pmas = new ArrayList<PublicModelAttribute>();

			for (PublicModelAttribute pma : getBuilderModel()
				.getUMSUnderConstruction().getPMA())
			{
				if (!getBuilderModel().isSelector(pma.getID()))
				{
					pmas.add(pma);
				}
			}

			return pmas.toArray(new PublicModelAttribute[pmas.size()]);
		}
	}
}
