package valviza.commonkit.views;

import com.valviza.swing.table.PSETable;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import valviza.commonkit.completion.CompletionManager;
import valviza.commonkit.completion.CompletionQuery;
import valviza.util.Debug;
import valviza.util.ErrorService;
import valviza.util.NumberUtils;
import valviza.util.StringUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.NameValueTableModel;
import valviza.util.gui.TableLayoutPanel;
import valviza.util.gui.TwoColumnPanelBuilder;

/**
 * An option pane that contains controls for user input based on
 * the content of a table model. The model contains a name and the current value of a property.
 * The types of controls in the pane depends on the classes of the values contained in the model;
 * for example <code>Boolean</code> values cause check boxes to be created,
 * <code>Double</code> and <code>String</code> values cause a text field to be created.
 * 
 * <p>TableOptionPane can operate in two modes: "form" or "table". In
 * "form" mode (the default), each model value gets a separate editor
 * component. When the OK button is pressed, the model is filled with the new
 * values from the editor components. In "table" mode, the pane is little
 * more than a wrapper around the m_Table view, except that cell editors are
 * available for items with possible values.
 */
@SuppressWarnings("serial")
public class TableOptionPane extends JPanel
	implements TableModelListener,HierarchyListener
{
	/**
	 * Used by LabelFieldDelegate for nonzero magnitudes below 0.00001 or above 10000;
	 * NORMAL_FORMAT covers the rest, zero included.
	 */
	public static final DecimalFormat EXPONENTIAL_FORMAT = NumberUtils.createDecimalFormat("0.#####E0");
	public static final DecimalFormat NORMAL_FORMAT = NumberUtils.createDecimalFormat("0.0####");

	/** Based on {@link JOptionPane} */
	public static final int ERROR_MESSAGE = 0;
	/** Based on {@link JOptionPane} */
	public static final int INFORMATION_MESSAGE = 1;
	/** Based on {@link JOptionPane} */
	public static final int WARNING_MESSAGE = 2;
	/** Based on {@link JOptionPane} */
	public static final int QUESTION_MESSAGE = 3;
	/** Based on {@link JOptionPane} */
	public static final int PLAIN_MESSAGE = -1;

	/** Default number of columns for text boxes and panes. */
	private static final int DEFAULT_TEXT_COLUMNS = 20;

	/** Buttons that optionally appear on the dialog. The exit value is the index of the pressed button. */
	public enum ButtonSet
	{
		/**
		 * Button order fixes the exit index: the first text is 0, the second 1. NONE has an empty
		 * array, so no button area is added and only Escape or the close box end the dialog, with
		 * -1.
		 */
		OK_CANCEL("OK","Cancel"),
		OK("OK"),
		OK_ABORT("OK","Abort!"),
		NONE;

		final String[] m_ButtonText;
		ButtonSet(String... buttonText) { m_ButtonText = buttonText; }
	}

	//====================================================================================================================
	// STATIC UTILITY METHODS

	/**
	 * Pops up a modal dialog box with a subset of the buttons, a title, and a message.
	 * The value -1 is returned if the escape key or close button quit the dialog.
	 *
	 * @param parent the parent component
	 * @param message the message to display
	 * @param title the title string for the dialog
	 * @param buttonSet the set of buttons to show on the dialog
	 * @param messageType an int specifying the message type in @link{ERROR_MESSAGE} etc.
	 * @param tm the table model containing the option values
	 * @param showAsTable show the table model as a table or form
	 */
	public static int showDialog(Component parent, Object message, String title, ButtonSet buttonSet, int messageType, NameValueTableModel tm, boolean showAsTable)
	{
		// createDialog returns a modal dialog, so setVisible(true) below blocks until the exit
		// value is set and the dialog is disposed.
		TableOptionPane panel = new TableOptionPane(message, tm, messageType, buttonSet, showAsTable, DEFAULT_TEXT_COLUMNS);
		DialogUtilities.insetBorder(panel);
		JDialog dialog = panel.createDialog(parent, title);
		dialog.setVisible(true);
		// The -1 from Escape or the close box passes through the default branch unchanged.
		return buttonIndexToCode(panel.getValue());
	}

	/** Translate a button index to a JOptionPane exit code */
	private static int buttonIndexToCode(int buttonIndex)
	{
		// Index 1 maps to 2, so Cancel and Abort! both give 2; index 0 and any other index are
		// returned as they are.
		switch (buttonIndex)
		{
			case 0:
				return JOptionPane.OK_OPTION;			// OK     --> OK
			case 1:
				return JOptionPane.CANCEL_OPTION;			// CANCEL --> CANCELLED
			default:
				return buttonIndex;	// For all other buttons we use the index of the button
		}
	}

	//====================================================================================================================
	// INSTANCE DATA

	/** Index of the pressed button, or -1 if the dialog was closed; initially -1234. */
	private int m_ExitValue = -1234;

	/** Table model of names and values */
	private final NameValueTableModel m_TableModel;

	/** The table used to edit the model in the case of table mode. */
	private JTable m_Table = null;

	/** The components used for editing the table model in the case of form mode. */
	private DialogField[] m_Fields = null;

	/** Number of columns for text boxes and panes. */
	private final int m_TextColumns;

	/** the literal button text */
	private final String[] m_Buttons;

	//====================================================================================================================
	// CONSTRUCTORS

	/**
	 * This is a simplified version of the @link{TableOptionPane#TableOptionPane(Object, NameValueTableModel, int, ButtonSet, boolean, int) } constructor,
	 * with only an OK button, and in form mode.
	 */
	public TableOptionPane(Object message, NameValueTableModel tm, int messageType)
	{ this(message, tm, messageType, ButtonSet.OK, false, DEFAULT_TEXT_COLUMNS); }

	/**
	 * Constructs an options pane to display and edit the contents
	 * of <em>tm</em>, which must contain only Boolean, String,
	 * Double and Document values.
	 *
	 * @param message An optional line of text appearing above the editor. May be null.
	 * @param tm The table model
	 * @param messageType one of the values for <em>messageType</em> in {@link DialogUtilities}.
	 * @param buttonSet one of the values in the {@link ButtonSet} enum
	 * @param showAsTable true for table view; false for form view.
	 * @param textColumns Number of columns for text boxes and panes.
	 */
	public TableOptionPane(Object message, NameValueTableModel tm, int messageType, ButtonSet buttonSet, boolean showAsTable, int textColumns)
	{
		// Rows: message, option area (fills the remaining space), buttons.
		super (new TableLayout(new double[][]{ {-1.0},{-2.0,-1.0,-2.0} }));
		DialogUtilities.insetBorder(this);
		m_TableModel = tm;
		m_Buttons = buttonSet.m_ButtonText;
		m_TextColumns = textColumns;

		// Separators are not supported in table mode.
		if (showAsTable)
		{
			for (int i=0; i<tm.getRowCount(); ++i)
				ErrorService.errorIfFalse(! (tm.getValue(i) instanceof JSeparator) );
		}

		if (message != null)
		{
			// If a string, format it and put it in a panel with a standard icon
			// Otherwise assume it's a Component contributed by the client.
			if (message instanceof String)
				message = StringUtils.formatText((String) message, 100);
			add(DialogUtilities.createMessageArea(message, messageType), "0,0");
		}

		if (showAsTable)
			add(createTableOptionArea(), "0,1");
		else
		{
			// Only form mode listens, because its editors hold copies of the values and must be
			// refreshed on model updates; in table mode the JTable reads the model itself.
			add(createFormOptionArea(), "0,1");
			// When in form-mode, allow editing through the model.
			tm.addTableModelListener(this);
		}

		// Add the button area. A button is selected if the action command is identical to the button text.
		if (m_Buttons != null && m_Buttons.length != 0)
		{
			ActionListener buttonListener = new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					// There is no break: if two buttons share a text, setExitValue runs for each
					// and the last index wins.
					for (int i=0; i<m_Buttons.length; ++i)
						if (evt.getActionCommand().equals(m_Buttons[i]))
							setExitValue(i);
				}
			};
			add(DialogUtilities.createButtonArea(m_Buttons, SwingConstants.CENTER, buttonListener), "0,2");
		}
		// Grants initial focus the first time the pane is shown; the listener then removes itself.
		addHierarchyListener(this);
	}

	//================================================================================================================
	// IMPLEMENTATION

	/** Create the editor components for Table view. */
	private Container createTableOptionArea()
	{
		m_Table = new OptionTable(m_TableModel);
		return new JScrollPane(m_Table);
	}

	/** Create the editor components for Form View view. */
	private Container createFormOptionArea()
	{
		TwoColumnPanelBuilder builder = new TwoColumnPanelBuilder(TableLayout.FILL, 6, 0);
		// One field per model row, in row order; adjustFormRowHeights treats layout row r as model
		// row r.
		m_Fields = new DialogField[m_TableModel.getRowCount()];

		for (int row=0; row<m_TableModel.getRowCount(); ++row)
		{
			DialogField field = new DialogField(m_TableModel, row, m_TextColumns);
			JComponent component = field.getComponent();
			String labelText = m_TableModel.getName(row);

			if (component instanceof JCheckBox)
			{
				// JCheckBox is a special case in that the label is 'attached' to the check box rather than the normal behavior of the label in one column and the editor field in the other.
				JCheckBox check = (JCheckBox) component;
				DialogUtilities.setLabelWithMnemonic(check, labelText);
				builder.addSpanningField(check, "f,c");
			}
			else if (component instanceof JSeparator)
			{
				builder.addSpanningField(component, "f,c");
			}
			else
			{
				builder.addField(labelText, component, "f,c");
			}
			m_Fields[row] = field;
		}

		TableLayoutPanel result = builder.getPanel();
		adjustFormRowHeights(result.getLayout());
		DialogUtilities.insetBorder(result, 0, 3, 0, 3);
		return result;
	}

	/**
	 * Set the row heights of the given components to match a standard
	 * row height; oversized components get a filling row instead.
	 *
	 * @pre m_Fields.length == m_TableModel.getRowCount()
	 */
	private void adjustFormRowHeights(TableLayout layout)
	{
		assert m_Fields.length == m_TableModel.getRowCount();

		// Determine the max component height, as the max of the preferred size of various test components, which eliminates problems associated with resolution and font size changes.
		int maxHeight;
		{
			maxHeight = new JComboBox<>(new String[] {"Z"}).getPreferredSize().height;
			maxHeight = Math.max(maxHeight, new JTextField("Z").getPreferredSize().height);
			maxHeight = Math.max(maxHeight, new JCheckBox("Z").getPreferredSize().height);
			maxHeight = Math.max(maxHeight, new JLabel("Z").getPreferredSize().height);
		}

		for (int r=0; r<m_Fields.length; ++r)
		{
			JComponent component = m_Fields[r].getComponent();
			// For example, a TextAreaDelegate's five-line scroll pane is taller than any one-line
			// probe, so its row fills the spare height instead.
			boolean oversize = component.getPreferredSize().height > maxHeight;

			if (component instanceof JSeparator)
				layout.setRow(r, (int) (maxHeight*0.6));
			else
			{
				// Several FILL rows share the space left after the fixed rows.
				layout.setRow(r, oversize ? TableLayout.FILL : maxHeight);

				if (oversize)
				{
					TableLayoutConstraints con = layout.getConstraints(component);
					// Oversized editors stretch to the full cell both ways so they grow with the
					// row.
					con.hAlign = TableLayout.FULL;
					con.vAlign = TableLayout.FULL;
					layout.setConstraints(component, con);
				}
			}
		}
	}

	/**
	 * Return the selected button.
	 */
	public int getValue() { return m_ExitValue; }

	/**
	 * Get the editor component associated with the given row.
	 */
	public JComponent getFieldEditorComponent(int row)
	{
		// A negative row gives null. Form mode only, since m_Fields is set only there.
		if (row < 0) return null;
		return m_Fields[row].getComponent();
	}

	/**
	 * Get the editor component associated with the given name.
	 */
	public JComponent getFieldEditorComponent(String name)
	{
		return getFieldEditorComponent(m_TableModel.getRowIndex(name));
	}

	private void setExitValue(int newValue)
	{
		// OK (index 0) in form mode copies the editors into the model before the value is
		// published, so listeners and the caller see the new values; any other value leaves the
		// model as it was. In table mode the model is edited directly, so a pending cell edit is
		// committed whatever the exit value.
		if (!isShownAsTable() && newValue == 0)
			updateModel();
		else if (isShownAsTable() && m_Table.isEditing())
			m_Table.getCellEditor().stopCellEditing();

		int oldValue = m_ExitValue;
		m_ExitValue = newValue;
		// No event is fired when the value is unchanged; the initial -1234 differs from -1 and
		// every index, so the first exit always fires and closes the dialog.
		firePropertyChange("value", oldValue, m_ExitValue);
	}

	private void focusOnFirstField()
	{
		// First in table mode..
		if (m_Table != null)
		{
			m_Table.requestFocus();
		}

		// then in form mode..
		else if (m_Fields != null)
		{
			// Fields are chosen by the model's editable flag, so read-only rows are skipped.
			for (DialogField field : m_Fields)
			{
				// Skip things like JLabel when we look for a field to focus on
				if (field.isEditable())
				{
					field.getComponent().requestFocus();
					break;
				}
			}
		}
	}

	private boolean isShownAsTable() { return m_Table != null; }

	/**
	 * Update the table model with values of the controls in this module. This is done when a user clicks the "OK" button.
	 */
	public void updateModel()
	{
		// Form mode only; m_Fields is null in table mode. Every row is written back, changed or
		// not.
		for (DialogField field : m_Fields)
			field.updateModel();
	}

	/**
	 * Create a modal dialog window containing this panel.
	 * Closing the window or pressing Escape sets the exit value to -1; the dialog
	 * is hidden and disposed as soon as the exit value is set.
	 */
	@SuppressWarnings("hiding")
	public JDialog createDialog(Component parent, String title)
	{
		// Any owner other than a Frame must be a Dialog for the cast; a null window takes that
		// branch and gives a dialog without an owner.
		Window window = DialogUtilities.getWindowForComponent(parent);
		final JDialog dialog;
		if (window instanceof Frame)
			dialog = new JDialog((Frame)window, title, true);
		else
			dialog = new JDialog((Dialog)window, title, true);
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent evt) { setExitValue(-1); }
				@Override
				public void windowOpened(WindowEvent evt) { focusOnFirstField(); }
			});
		DialogUtilities.registerEscapeAction(dialog, new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt) { setExitValue(-1); }
			});
		// Closes the dialog on any change of the exit value; the visibility check makes changes
		// after it is hidden do nothing here.
		addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				if (dialog.isVisible() && event.getSource() == TableOptionPane.this && event.getPropertyName().equals("value"))
				{
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
		// Pack after adding the pane, and centre after pack so the final size is used.
		dialog.pack();
		dialog.setLocationRelativeTo(window);
		return dialog;
	}

	/** Add a completion query to the field component corresponding to the row. */
	public void addCompletionQueryToRow(int row, CompletionQuery query)
	{
		// Form mode only. Editors other than a JTextField are left without completion, and no
		// error is raised.
		DialogField field = m_Fields[row];
		JComponent comp = field.getComponent();
		if (comp instanceof JTextField) {
			JTextField text = (JTextField)comp;
			CompletionManager completion = new CompletionManager(query);
			completion.attach(text);
		}
	}
	//================================================================================================================
	// LISTENERS

	/**
	 * Listens for a <code>TableOptionPane</code> to be
	 * displayed (so that focus can be granted to the first enabled editor).
	 */
	@Override
	public void hierarchyChanged(HierarchyEvent e)
	{
		if (isShowing())
		{
			// Focus on the first editor.
			if (m_Fields != null)
			{
				// focus on the first text editor so the user can immediately start typing.
				for (int f=0; f<m_Fields.length; ++f)
				{
					JComponent comp = m_Fields[f].getComponent();
					if (comp.isEnabled())
					{
						comp.requestFocus();

						if (comp instanceof JTextComponent)
						{
							JTextComponent text = (JTextComponent) comp;
							// Selecting the text lets the first keystroke replace the current
							// value.
							text.selectAll();
						}
						break;
					}
				}
			}
			removeHierarchyListener(this);
		}
	}

	/**
	 * Handle model changes; this is registered only when the table
	 * model is backing a form-style option pane.
	 */
	@Override
	public void tableChanged(TableModelEvent evt)
	{
		if (!isShownAsTable())
		{
			// Other event types are only warned about; m_Fields keeps its size, so rows beyond it
			// are never refreshed.
			if (evt.getType() != TableModelEvent.UPDATE)
				Debug.warn("Unexpected INSERT/DELETE on NameValueTableModel being used by TableOptionPane.", new java.lang.Throwable() );

			// A whole-table change reports Integer.MAX_VALUE as the last row.
			int lastRow = Math.min(evt.getLastRow(), m_Fields.length - 1);
			// Negative first rows are clamped to 0, so a whole-table change refreshes every field.
			for (int i=Math.max(evt.getFirstRow(), 0); i<=lastRow; ++i)
				m_Fields[i].updateComponent();
		}
	}

	//================================================================================================================
	// INTERNAL CLASSES

	private static class DialogField
	{
		private FieldDelegate m_Delegate;
		private NameValueTableModel m_TableModel;
		private int m_RowIndex;

		/**
		 * Create a <code>DialogField</code> for the given row of
		 * the given model. Pick a
		 * component based on the value in the specified row.
		 */
		public DialogField(NameValueTableModel tm, int rowIndex, int textColumns)
		{
			m_TableModel = tm;
			m_RowIndex = rowIndex;
			Object value = tm.getValue(rowIndex);
			Object[] possibleValues = tm.getPossibleValues(rowIndex);
			boolean editable = tm.isEditable(rowIndex);

			// Check order matters: separators, Booleans and Documents ignore possible values, and
			// only Booleans apply the editable flag to their component; Document areas stay
			// editable.
			if (value instanceof JSeparator)
				m_Delegate = new SeparatorFieldDelegate(value);
			else if (value instanceof Boolean)
			{
				m_Delegate = new BooleanFieldDelegate(value);
				m_Delegate.getComponent().setEnabled(editable);
			}
			else if (value instanceof Document)
				m_Delegate = new TextAreaDelegate(value, textColumns);
			else if (possibleValues != null)
				m_Delegate = editable ? (FieldDelegate)new ComboFieldDelegate(value, possibleValues) : new LabelFieldDelegate(value);
			else
				m_Delegate = editable ? (FieldDelegate)new TextFieldDelegate(value, textColumns) : new LabelFieldDelegate(value);
		}

		public JComponent getComponent() { return m_Delegate.getComponent(); }
		/**
		 * Writes back whatever the delegate holds, even if untouched; label and separator rows
		 * return their original value.
		 */
		public void updateModel() { m_TableModel.setValue(m_RowIndex, m_Delegate.getValue()); }

		/** Update the component from the model */
		public void updateComponent() { m_Delegate.setValue(m_TableModel.getValue(m_RowIndex)); }
		public boolean isEditable() { return m_TableModel.isEditable(m_RowIndex); }
	}

	//================================================================================================================
	// ABSTRACT COMPONENT INTERFACE

	/**
	 * Base class for implementing a type of input that holds
	 * a value and the component used to edit it.
	 */
	private static abstract class FieldDelegate
	{
		/** The current value. */
		protected Object m_Value;

		public FieldDelegate(Object value) { m_Value = value; }

		/** Return the component for this value. */
		public abstract JComponent getComponent();

		/** The entered or default value. */
		public abstract Object getValue();

		/** Use the given value. */
		public abstract void setValue(Object value);
	}

	//================================================================================================================
	// CONCRETE COMPONENT DELEGATES

	private static class SeparatorFieldDelegate extends FieldDelegate
	{
		private JSeparator m_Component = new JSeparator();

		public SeparatorFieldDelegate(Object value)
		{ super(value); }

		@Override
		public JComponent getComponent()
		{ return m_Component; }

		@Override
		public Object getValue()
		{ return m_Value; }

		@Override
		public void setValue(Object value)
		{ Debug.warn("SeparatorFieldDelegate#setValue() called.", new java.lang.Throwable()); }
	}

	private static class BooleanFieldDelegate extends FieldDelegate
	{
		private JCheckBox m_Component = new JCheckBox();

		public BooleanFieldDelegate(Object value)
		{
			super(value);
			setValue(value);
		}

		@Override
		public JComponent getComponent()
		{ return m_Component; }

		@Override
		public Object getValue()
		{ m_Value = (m_Component.isSelected() ? Boolean.TRUE : Boolean.FALSE); return m_Value; }

		@Override
		public void setValue(Object value)
		{ m_Value = value; m_Component.setSelected((Boolean) m_Value); }
	}

	private static class TextFieldDelegate extends FieldDelegate
	{
		private JTextField m_Component;

		public TextFieldDelegate(Object value, int columns)
		{
			super(value);
			m_Component =
				new JTextField(m_Value.toString(), columns);
		}

		@Override
		public JComponent getComponent()
		{ return m_Component; }

		@Override
		public Object getValue()
		{ m_Value = m_Component.getText();
			return m_Value; }

		@Override
		public void setValue(Object value)
		{ m_Value = value;
			m_Component.setText(m_Value.toString()); }
	}

	private static class LabelFieldDelegate extends FieldDelegate
	{
		private JLabel m_Component = new JLabel();

		public LabelFieldDelegate(Object value)
		{
			super(value);
			setValue(value);
		}

		@Override
		public JComponent getComponent()
		{ return m_Component; }

		@Override
		public Object getValue()
		{ return m_Value; }

		@Override
		public void setValue(Object value)
		{
			m_Value = value;
			if (value instanceof Double)
			{
				Double d = (Double) value;
				// Zero is excluded so it prints in normal form; for example, 0.000001 and 25000
				// use exponential form, while 12.5 and -0.001 use normal form.
				if (d.doubleValue() != 0 &&
						(Math.abs(d.doubleValue()) < 0.00001 ||
						Math.abs(d.doubleValue()) > 10000))
					m_Component.setText(EXPONENTIAL_FORMAT.format(d));
				else
					m_Component.setText(NORMAL_FORMAT.format(d));
			}
			else m_Component.setText(m_Value.toString());
		}
	}

	private static class ComboFieldDelegate extends FieldDelegate
	{
		private JComboBox m_Component;

		public ComboFieldDelegate(Object value, Object[] possibleValues)
		{
			super(value);
			m_Component = new JComboBox<>(possibleValues);
			setValue(value);
		}

		@Override
		public JComponent getComponent()
		{ return m_Component; }

		@Override
		public Object getValue()
		{ m_Value = m_Component.getSelectedItem();
			return m_Value; }

		@Override
		public void setValue(Object value)
		{ m_Value = value;
			// For a non-editable combo box, a value not in the list leaves the selection
			// unchanged.
			m_Component.setSelectedItem(m_Value); }
	}

	private static class TextAreaDelegate extends FieldDelegate
	{
		private JScrollPane m_Component;
		private JTextArea m_TextArea;

		public TextAreaDelegate(Object value, int columns)
		{
			super(value);
			// The area edits the model's Document directly, so typed text is in the model at once
			// and Cancel does not revert it; getValue returns the same Document.
			m_TextArea = new JTextArea((Document) value, null, 5, columns);
			m_Component = new JScrollPane(m_TextArea);
		}

		@Override
		public JComponent getComponent()
		{ return m_Component; }

		@Override
		public Object getValue()
		{ return m_Value; }

		@Override
		public void setValue(Object value)
		{ m_Value = value;

			m_TextArea.setDocument((Document) value); }
	}

	//================================================================================================================
	// TABLE MODE MODEL

	/**
	 * This is a specialization of @link{PSETable} for interactions
	 * with the option pane. It offers combo box editors for values
	 * that have a set of possible values.
	 */
	private static class OptionTable extends PSETable
	{
		public OptionTable(NameValueTableModel tm)
		{
			super(tm);
			setReadOnlyCellDisplay(2);
		}

		/** Return a combo box editor for value cells that have possible values. */
		@Override
		public TableCellEditor getCellEditor(int row, int column)
		{
			// Model column 1 holds the values.
			if (convertColumnIndexToModel(column) == 1)
			{
				Object[] possibleValues = ((NameValueTableModel)getModel()).getPossibleValues(row);
				if (possibleValues != null)
					return new DefaultCellEditor(new JComboBox<>(possibleValues));
			}
			return super.getCellEditor(row, column);
		}
	}

}
