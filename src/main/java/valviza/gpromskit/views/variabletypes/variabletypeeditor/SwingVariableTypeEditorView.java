/*
 * Builds and runs the modal Swing form for editing a variable type: name, unit (a combo plus an
 * optional plain-text unit field), delta flag, default value and bounds, above a problems pane.
 * The constructor wires every field to one view listener, sets mnemonics, maps inputs to
 * components for severity highlighting and lays out a two-column TableLayout. User edits and focus
 * changes are forwarded to that listener, and the setters push model values back into the fields.
 * The listener must be set through setViewListener before any setter runs or any field fires an
 * event, because the callbacks call it without a null check. The plain-text unit row is inserted
 * into or removed from the layout at runtime, and m_IsUomTextFieldShown records which of the two
 * states applies.
 */
package valviza.gpromskit.views.variabletypes.variabletypeeditor;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import valviza.common.swing.IconUtils;
import valviza.commonkit.metrology.UomListCellRenderer;
import valviza.commonkit.models.metrology.UomChoice;
import valviza.commonkit.models.metrology.UomFormatter;
import valviza.util.PSEResource;
import valviza.util.Problem;
import valviza.util.TextChangeListener;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ComboBoxUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DocumentUtilities;
import valviza.util.gui.InputProblemSeverityHighlighter;
import valviza.util.gui.JComboBoxChangeListener;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.RendererBasedKeySelectionManager;
import valviza.util.gui.ValidationPane;

/**
 * Swing-based implementation of {@link VariableTypeEditorView}.
 */
class SwingVariableTypeEditorView implements VariableTypeEditorView {

	/**
	 * Mnemonic keys. Each is handed to DialogUtilities.setLabelMnemonicFor together with a label
	 * and its target field, except the delta key, which is set directly on the check box because
	 * the check box carries its own text.
	 */
	private static final char MNEMONIC_FOR_NAME = 'n';
	private static final char MNEMONIC_FOR_UOM = 'u';
	private static final char MNEMONIC_FOR_DELTA = 'e';
	private static final char MNEMONIC_FOR_DEFAULT_VALUE = 'd';
	private static final char MNEMONIC_FOR_UPPER_BOUND = 'p';
	private static final char MNEMONIC_FOR_LOWER_BOUND = 'l';

	/**
	 * Maximum number of rows the open unit popup shows before it scrolls.
	 */
	private static final int UOM_COMBO_MAX_VISIBLE_ITEMS = 25;
	private static final String VARIABLE_TYPE_ICON = "variableType.Icon";
	/**
	 * Layout row of the plain-text unit field. layoutComponents, showPlainTextUomEditor and
	 * hidePlainTextUomEditor all use this value, so inserts and deletes hit the same row.
	 */
	private static final int PLAIN_TEXT_UOM_ROW = 2;

	private final JLabel m_NameLabel = new JLabel("Name:");
	private final JTextField m_NameTextField = new JTextField();
	private final JLabel m_UomLabel = new JLabel("Unit:");
	private final JComboBox m_UomComboBox = new JComboBox();
	private final JTextField m_UomTextField = new JTextField();
	private final JCheckBox m_DeltaCheckBox = new JCheckBox("Delta (ignore offset in unit conversions)");
	private final JLabel m_DefaultValueLabel = new JLabel("Default value:");
	private final JTextField m_DefaultValueTextField = new JTextField();
	private final JLabel m_LowerBoundLabel = new JLabel("Lower bound:");
	private final JTextField m_LowerBoundTextField = new JTextField();
	private final JLabel m_UpperBoundLabel = new JLabel("Upper bound:");
	private final JTextField m_UpperBoundTextField = new JTextField();
	private final JButton m_OKButton = new JButton("OK");
	private final JButton m_CancelButton = new JButton("Cancel");
	private final JPanel m_FormPanel = new JPanel();
	private final ValidationPane m_ProblemsPane = new ValidationPane();
	private final Component m_Parent;
	/**
	 * Assigned once by setViewListener and called without a null check by every field callback.
	 */
	private Listener m_ViewListener;

	private final InputProblemSeverityHighlighter<VariableTypeEditorInput> m_InputHighlighter;
	/**
	 * Starts true because layoutComponents places the text field in its row. The show and hide
	 * methods check this flag, so repeated calls change nothing.
	 */
	private boolean m_IsUomTextFieldShown = true;

	/**
	 * Creates a new instance.
	 *
	 * @param parent      {@link Component} used as parent for dialog, often a {@link javax.swing.JFrame} instance. May be {@code
	 *                     null}.
	 * @param uomFormatter {@link UomFormatter} instance.
	 */
	public SwingVariableTypeEditorView(@Nullable final Component parent,
									   final UomFormatter uomFormatter) {

		m_Parent = parent;

		// Listeners and mnemonics are attached before layoutComponents, which runs last because it
		// may delete the delta row.
		initUomComboBox(uomFormatter);
		initDeltaCheckBox();
		initTextFields();
		setMnemonics();

		// Ensure OK and Cancel button have the same size.
		m_OKButton.setPreferredSize(m_CancelButton.getPreferredSize());

		// Populate a map from input to component, which is needed when highlighting
		// problem severities.
		m_InputHighlighter = new InputProblemSeverityHighlighter<>(createInputToComponentMap());

		layoutComponents();
	}

	private void initUomComboBox(final UomFormatter uomFormatter) {
		m_UomComboBox.setRenderer(new UomListCellRenderer(uomFormatter));
		// A selection change reports the newly selected item to the listener, which is why the
		// listener must already be set before the combo is filled.
		createUomComboChangeListener().attach(m_UomComboBox);
		addFocusListener(m_UomComboBox, VariableTypeEditorInput.SELECTED_UOM);
		// Typed keys select entries by their rendered text, using the same renderer that draws the
		// list.
		m_UomComboBox.setKeySelectionManager(
			new RendererBasedKeySelectionManager(m_UomComboBox.getRenderer(),
											 Sets.newHashSet("Plain-text")));
		m_UomComboBox.setMaximumRowCount(UOM_COMBO_MAX_VISIBLE_ITEMS);
	}

	private JComboBoxChangeListener createUomComboChangeListener() {
		return new JComboBoxChangeListener() {

			@Override
			public void itemChanged() {
				// The cast holds because the combo is filled only with the UomChoice list passed
				// to setUomOptions.
				m_ViewListener.onSelectedUomChange((UomChoice)m_UomComboBox.getSelectedItem());
			}
		};
	}

	private void initDeltaCheckBox() {
		m_DeltaCheckBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Sends the current selection state rather than the event's, and runs only when
				// the state actually changes.
				m_ViewListener.onDeltaChange(m_DeltaCheckBox.isSelected());
			}
		});
	}

	private void initTextFields() {
		// Only text fields are registered here, so the SELECTED_UOM input never reaches
		// notifyTextChanged.
		initTextField(m_NameTextField, VariableTypeEditorInput.NAME);
		initTextField(m_UomTextField, VariableTypeEditorInput.PLAIN_TEXT_UOM);
		initTextField(m_DefaultValueTextField, VariableTypeEditorInput.DEFAULT_VALUE);
		initTextField(m_LowerBoundTextField, VariableTypeEditorInput.LOWER_BOUND);
		initTextField(m_UpperBoundTextField, VariableTypeEditorInput.UPPER_BOUND);
	}

	private void initTextField(final JTextComponent textComponent, final VariableTypeEditorInput input) {

		// Fires on every document change, including programmatic setText from the setters, and
		// always sends the field's full current text.
		DocumentUtilities.attachTextChangeListener(textComponent.getDocument(), new TextChangeListener() {

			@Override
			public void textChanged() {
				notifyTextChanged(input, textComponent.getText());
			}
		});

		addFocusListener(textComponent, input);
	}

	/**
	 * Routes text to the matching listener method. SELECTED_UOM, or any input not listed, falls to
	 * the default branch and throws.
	 */
	private void notifyTextChanged(final VariableTypeEditorInput input, final String text) {

		switch (input) {

		case NAME:
			m_ViewListener.onNameChange(text);
			break;

		case PLAIN_TEXT_UOM:
			m_ViewListener.onPlainTextUomChange(text);
			break;

		case DEFAULT_VALUE:
			m_ViewListener.onDefaultValueChange(text);
			break;

		case LOWER_BOUND:
			m_ViewListener.onLowerBoundChange(text);
			break;

		case UPPER_BOUND:
			m_ViewListener.onUpperBoundChange(text);
			break;

		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Shared by the text fields and the combo. Gaining focus reports which input has focus, and
	 * losing focus reports none, so the listener can narrow or widen the problem list.
	 */
	private void addFocusListener(final JComponent component,
								  final VariableTypeEditorInput input) {
		component.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(final FocusEvent e) {
				m_ViewListener.onFocusGained(input);
			}

			@Override
			public void focusLost(final FocusEvent e) {
				m_ViewListener.onFocusLost();
			}
		});
	}

	private void setMnemonics() {
		DialogUtilities.setLabelMnemonicFor(m_NameLabel, m_NameTextField, MNEMONIC_FOR_NAME);
		DialogUtilities.setLabelMnemonicFor(m_UomLabel, m_UomComboBox, MNEMONIC_FOR_UOM);
		m_DeltaCheckBox.setMnemonic(MNEMONIC_FOR_DELTA);
		DialogUtilities.setLabelMnemonicFor(m_DefaultValueLabel, m_DefaultValueTextField,
										MNEMONIC_FOR_DEFAULT_VALUE);
		DialogUtilities.setLabelMnemonicFor(m_LowerBoundLabel, m_LowerBoundTextField, MNEMONIC_FOR_LOWER_BOUND);
		DialogUtilities.setLabelMnemonicFor(m_UpperBoundLabel, m_UpperBoundTextField, MNEMONIC_FOR_UPPER_BOUND);
	}

	/**
	 * Has one entry for each of the six VariableTypeEditorInput constants, so every input the
	 * controller loops over has a component to highlight.
	 */
	private ImmutableMap<VariableTypeEditorInput, JComponent> createInputToComponentMap() {

		final ImmutableMap.Builder<VariableTypeEditorInput, JComponent> builder =
			ImmutableMap.builder();

		builder.put(VariableTypeEditorInput.NAME, m_NameTextField);
		builder.put(VariableTypeEditorInput.SELECTED_UOM, m_UomComboBox);
		builder.put(VariableTypeEditorInput.PLAIN_TEXT_UOM, m_UomTextField);
		builder.put(VariableTypeEditorInput.DEFAULT_VALUE, m_DefaultValueTextField);
		builder.put(VariableTypeEditorInput.LOWER_BOUND, m_LowerBoundTextField);
		builder.put(VariableTypeEditorInput.UPPER_BOUND, m_UpperBoundTextField);

		return builder.build();
	}

	private void layoutComponents() {
		// P sizes a row or column to its preferred size, and F gives it all remaining space.
		double P = TableLayout.PREFERRED;
		double F = TableLayout.FILL;

		// Rows 0 to 6 hold the fields. The last row is FILL, so extra dialog height goes to the
		// problems pane.
		final double[][] layout = {{P, F}, // Column layout.
								   {P, P, P, P, P, P, P, F}};	// Row layout.

		final TableLayout tableLayout = new TableLayout(layout);
		tableLayout.setHGap(6);
		tableLayout.setVGap(6);

		m_FormPanel.setLayout(tableLayout);

		m_FormPanel.add(m_NameLabel, "0, 0");
		m_FormPanel.add(m_NameTextField, "1, 0");
		m_FormPanel.add(m_UomLabel, "0, 1");
		m_FormPanel.add(m_UomComboBox,"1, 1");
		m_FormPanel.add(m_UomTextField,"1, " + PLAIN_TEXT_UOM_ROW);
		// "0, 3, 1, 3" spans columns 0 to 1 of row 3, so the check box text runs under both label
		// and field. Row 7 below uses the same spanning.
		m_FormPanel.add(m_DeltaCheckBox, "0, 3, 1, 3");
		m_FormPanel.add(m_DefaultValueLabel, "0, 4");
		m_FormPanel.add(m_DefaultValueTextField, "1, 4");
		m_FormPanel.add(m_LowerBoundLabel, "0, 5");
		m_FormPanel.add(m_LowerBoundTextField, "1, 5");
		m_FormPanel.add(m_UpperBoundLabel, "0, 6");
		m_FormPanel.add(m_UpperBoundTextField, "1, 6");
		m_FormPanel.add(createScrollPaneForProblemsPane(), "0, 7, 1, 7");

		// If metrology is globally disabled, then units are plain text and thus, we get rid
		// of the delta checkbox.
		if (!PSEResource.INSTANCE.getBoolean("enableMetrology")) {
			// Deleting row 3 shifts rows 4 to 7 up by one. PLAIN_TEXT_UOM_ROW is 2 and sits above
			// row 3, so it stays valid.
			removeComponentAndDeleteRow(m_DeltaCheckBox, 3);
		}
	}

	private JScrollPane createScrollPaneForProblemsPane() {

		final JScrollPane scrollPane = new JScrollPane(m_ProblemsPane);
		// Preferred size equals the 1x40 minimum, so the pane starts short and grows only through
		// the FILL row.
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// TODO - Set max size.
		scrollPane.setMinimumSize(new Dimension(1, 40));
		scrollPane.setPreferredSize(scrollPane.getMinimumSize());

		return scrollPane;
	}

	@Override
	public void setViewListener(final Listener viewListener) {

		// The listener can be set only once: a second call throws IllegalStateException, and
		// checkNotNull rejects null.
		if (m_ViewListener != null) {
			throw new IllegalStateException();
		}

		m_ViewListener = Preconditions.checkNotNull(viewListener);
	}

	@Override
	public void setUomOptions(final List<UomChoice> options) {
		ComboBoxUtils.refill(m_UomComboBox, options);
	}

	@Override
	public void setName(final String name) {
		// setText triggers the document listener, so setting "T" here calls back onNameChange("T")
		// on the listener. The same echo occurs for the other text setters.
		m_NameTextField.setText(Preconditions.checkNotNull(name));
	}

	@Override
	public void setSelectedUomOption(final UomChoice uomChoice) {
		ComboBoxUtils.setSelectedItemByForce(m_UomComboBox, uomChoice);
	}

	@Override
	public void setPlainTextUom(final String symbol) {
		m_UomTextField.setText(Preconditions.checkNotNull(symbol));
	}

	@Override
	public void setDelta(final boolean isDelta) {
		// Fires onDeltaChange only when the value differs from the current state.
		m_DeltaCheckBox.setSelected(isDelta);
	}

	@Override
	public void setDefaultValue(final String defaultValue) {
		m_DefaultValueTextField.setText(Preconditions.checkNotNull(defaultValue));
	}

	@Override
	public void setLowerBound(final String lowerBound) {
		m_LowerBoundTextField.setText(Preconditions.checkNotNull(lowerBound));
	}

	@Override
	public void setUpperBound(final String upperBound) {
		m_UpperBoundTextField.setText(Preconditions.checkNotNull(upperBound));
	}

	@Override
	public void setProblems(final List<Problem> problems) {
		m_ProblemsPane.setDisplayedProblems(problems);
	}

	@Override
	public void indicateInputProblemSeverity(final VariableTypeEditorInput input,
											 @Nullable final Problem.Severity severity) {
		// A null severity is passed straight on to the highlighter.
		m_InputHighlighter.highlight(input, severity);
	}

	@Override
	public boolean show() {

		final CachedIcon icon = CachedIcon.createFromResource(VARIABLE_TYPE_ICON);

		// Blocks until the dialog closes. The controller treats a true result as OK and false as
		// cancelled.
		return PSEOptionPane.displayAsOkCancelDialog(m_FormPanel,
												 m_OKButton,
												 m_CancelButton,
												 m_Parent,
												 "Variable Type",
												 IconUtils.renderForWindow(icon));
	}

	@Override
	public void enableOkAction(final boolean enabled) {
		m_OKButton.setEnabled(enabled);
	}

	@Override
	public void enableEditing(final boolean enabled) {

		// TODO rm - Make it so, that text-fields can still be read.
		m_NameTextField.setEnabled(enabled);
		// Each input and its label is enabled or disabled together; the check box has no separate
		// label.
		m_UomComboBox.setEnabled(enabled);
		m_UomTextField.setEnabled(enabled);
		m_DeltaCheckBox.setEnabled(enabled);
		m_DefaultValueTextField.setEnabled(enabled);
		m_LowerBoundTextField.setEnabled(enabled);
		m_UpperBoundTextField.setEnabled(enabled);

		// TODO rm - Text line labels don't get rendered as disabled. In contrast,
		//           the check-box one does.
		m_NameLabel.setEnabled(enabled);
		m_UomLabel.setEnabled(enabled);
		m_DefaultValueLabel.setEnabled(enabled);
		m_LowerBoundLabel.setEnabled(enabled);
		m_UpperBoundLabel.setEnabled(enabled);
	}

	@Override
	public void showPlainTextUomEditor() {

		if (m_IsUomTextFieldShown) {
			return;
		}
		m_IsUomTextFieldShown = true;

		final TableLayout layout = (TableLayout)m_FormPanel.getLayout();

		// The row is inserted first and the field re-added at that index, pushing the delta and
		// later rows down by one. The window then grows by the field's preferred height, for
		// example 20 pixels when the field is 20 pixels tall.
		layout.insertRow(PLAIN_TEXT_UOM_ROW, TableLayout.PREFERRED);
		m_FormPanel.add(m_UomTextField, "1, " + PLAIN_TEXT_UOM_ROW);

		adjustDialogHeightBy(m_UomTextField.getPreferredSize().height);
	}

	@Override
	public void hidePlainTextUomEditor() {

		if (!m_IsUomTextFieldShown) {
			return;
		}
		m_IsUomTextFieldShown = false;

		// Removes the field and its row, then shrinks the window by the same preferred height that
		// showing added, so a hide followed by a show leaves the window size unchanged.
		removeComponentAndDeleteRow(m_UomTextField, PLAIN_TEXT_UOM_ROW);
		adjustDialogHeightBy(-m_UomTextField.getPreferredSize().height);
	}

	private void removeComponentAndDeleteRow(final JComponent component,
											 final int row) {

		// The component is removed before its row is deleted. layoutContainer then repositions the
		// remaining components at once instead of waiting for the next layout pass.
		m_FormPanel.remove(component);

		final TableLayout layout = (TableLayout)m_FormPanel.getLayout();
		layout.deleteRow(row);

		layout.layoutContainer(m_FormPanel);
	}

	private void adjustDialogHeightBy(final int adjustment) {
		// Resizes the window that contains the form panel by the given number of pixels; a
		// negative value shrinks it.
		DialogUtilities.adjustParentWindowHeightBy(m_FormPanel, adjustment);
	}
}
