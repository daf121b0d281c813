/*
 * A Swing dialog view with two alternative panels: one edits a unit (combo box plus an optional
 * plain-text field), a default value, lower and upper bounds and a problems list; the other picks
 * a default value from a combo box. User edits and focus changes flow out to the single Listener
 * set through setViewListener, which must happen before any widget event fires because every
 * handler dereferences it. The listener pushes values back in through the setters, and problem
 * severities are painted onto the widgets through an input-to-component map. Each show method
 * wraps its panel in an OK/Cancel dialog and returns that dialog's boolean result.
 */
package valviza.gpromskit.unitspec.builder.pmastep.pmaeditor;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JButton;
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
import valviza.util.Problem;
import valviza.util.TextChangeListener;
import valviza.util.gui.CachedIcon;
import valviza.util.gui.ComboBoxUtils;
import valviza.util.gui.DialogUtilities;
import valviza.util.gui.DocumentUtilities;
import valviza.util.gui.InputProblemSeverityHighlighter;
import valviza.util.gui.JComboBoxChangeListener;
import valviza.util.gui.PSEComboBox;
import valviza.util.gui.PSEOptionPane;
import valviza.util.gui.ValidationPane;

public class SwingPmaEditorView implements PmaEditorView {
    private static final char MNEMONIC_FOR_UOM = 'u';
    private static final char MNEMONIC_FOR_DEFAULT_VALUE = 'd';

    private static final char MNEMONIC_FOR_UPPER_BOUND =  'p';
    private static final char MNEMONIC_FOR_LOWER_BOUND = 'l';
    /**
     * Index of the table-layout row holding m_UomTextField in the variable-or-parameter panel;
     * showPlainTextUomEditor and hidePlainTextUomEditor toggle this row's height between PREFERRED
     * and 0.
     */
    private static final int PLAIN_TEXT_UOM_ROW = 1;


    private final JLabel m_UomLabel = new JLabel("Unit:");
    private final JComboBox m_UomComboBox = new JComboBox();
    private final JTextField m_UomTextField = new JTextField();

    private final JLabel m_DefaultValueLabelForVariableOrParameter = new JLabel("Default value:");
    /**
     * A second label with the same text is needed because a Swing component can sit in only one
     * parent, and each panel shows its own label; both use mnemonic 'd' but never appear in the
     * same dialog.
     */
    private final JLabel m_DefaultValueLabelForSelectorOrIp = new JLabel("Default value:");
    private final JTextField m_DefaultValueTextField = new JTextField();
    private final JLabel m_LowerBoundLabel = new JLabel("Lower bound:");
    private final JTextField m_LowerBoundTextField = new JTextField();
    private final JLabel m_UpperBoundLabel = new JLabel("Upper bound:");
    private final JTextField m_UpperBoundTextField = new JTextField();
    private final JButton m_OKButton = new JButton("OK");
    private final JButton m_CancelButton = new JButton("Cancel");

    private final JPanel m_SelectorOrIpPanel = new JPanel();
    private final ValidationPane m_ProblemsPane = new ValidationPane();
    private final InputProblemSeverityHighlighter<PmaEditorInput> m_InputHighlighter;

    private final JComboBox m_DefaultValueComboBox = new PSEComboBox(); // for selector or ip
    private final JPanel m_VariableOrParameterPanel = new JPanel();
    private final Component m_Parent;
    /**
     * Null until setViewListener is called; every widget handler calls through it, so an event
     * fired earlier would throw NullPointerException.
     */
    private Listener m_ViewListener;

    /**
     * Widgets and their listeners are wired first, the highlighter map is built from the finished
     * fields, and layout runs last; parent may be null and is only passed on as the dialog owner.
     */
    public SwingPmaEditorView(@Nullable Component parent, UomFormatter uomFormatter) {
        m_Parent = parent;

        initUomComboBox(uomFormatter);
        initTextFields();
        initDefaultValueComboBox();
        setMnemonics();

        // Giving OK the Cancel button's preferred size makes both buttons the same width.
        m_OKButton.setPreferredSize(m_CancelButton.getPreferredSize());
        m_InputHighlighter = new InputProblemSeverityHighlighter<PmaEditorInput>(createInputToComponentMap());
        layoutComponents();
    }

    private void initUomComboBox(UomFormatter uomFormatter) {
        m_UomComboBox.setRenderer(new UomListCellRenderer(uomFormatter));
        createUomComboChangeListener().attach(m_UomComboBox);
        addFocusListener(m_UomComboBox, PmaEditorInput.SELECTED_UOM);
    }

    private JComboBoxChangeListener createUomComboChangeListener() {
        return new JComboBoxChangeListener() {
            @Override
            public void itemChanged() {
                m_ViewListener.onSelectedUomChange((UomChoice)m_UomComboBox.getSelectedItem());
            }
        };
    }

    private void initTextFields() {
        initTextField(PmaEditorInput.PLAIN_TEXT_UOM, m_UomTextField);
        initTextField(PmaEditorInput.DEFAULT_VALUE, m_DefaultValueTextField);
        initTextField(PmaEditorInput.LOWER_BOUND, m_LowerBoundTextField);
        initTextField(PmaEditorInput.UPPER_BOUND, m_UpperBoundTextField);
    }

    /**
     * Each text field reports edits through notifyTextChanged and focus changes through
     * addFocusListener.
     */
    private void initTextField(final PmaEditorInput input, final JTextComponent comp) {
        DocumentUtilities.attachTextChangeListener(comp.getDocument(), new TextChangeListener() {
            @Override
            public void textChanged() {
                // Edits are forwarded only while the field has focus, so text set while it lacks
                // focus, such as by setDefaultValue or setLowerBound, is not reported back to the
                // listener as a user change.
                if ( comp.hasFocus() ) {
                    notifyTextChanged(input, comp.getText());
                }
            }
        });

        addFocusListener(comp, input);
    }

    /**
     * Routes a text edit to the listener callback for its input; SELECTED_UOM never arrives here
     * because the unit combo reports through its own change listener, and any input without a case
     * throws IllegalArgumentException.
     */
    private void notifyTextChanged(PmaEditorInput input, String text) {
        switch ( input ) {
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
     * Focus gain reports which input became active, while focus loss reports no input, so the
     * listener must rely on the last gained input to know which one was left.
     */
    private void addFocusListener(JComponent component, final PmaEditorInput input) {
        component.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                m_ViewListener.onFocusGained(input);
            }

            @Override
            public void focusLost(FocusEvent e) {
                m_ViewListener.onFocusLost();
            }
        });
    }

    /**
     * The highlighter looks up the widget to colour for each input here; the default-value combo
     * box is not mapped, so severity for DEFAULT_VALUE marks only the text field.
     */
    private ImmutableMap<PmaEditorInput, JComponent> createInputToComponentMap() {
        ImmutableMap.Builder<PmaEditorInput, JComponent> builder = ImmutableMap.builder();
        builder.put(PmaEditorInput.SELECTED_UOM, m_UomComboBox);
        builder.put(PmaEditorInput.PLAIN_TEXT_UOM, m_UomTextField);
        builder.put(PmaEditorInput.DEFAULT_VALUE, m_DefaultValueTextField);
        builder.put(PmaEditorInput.LOWER_BOUND, m_LowerBoundTextField);
        builder.put(PmaEditorInput.UPPER_BOUND, m_UpperBoundTextField);
        return builder.build();
    }

    private void initDefaultValueComboBox() {
        new JComboBoxChangeListener() {
            @Override
            public void itemChanged() {
                // The cast relies on the combo being filled with strings through
                // setDefaultValueOptions.
                m_ViewListener.onDefaultValueChange((String)m_DefaultValueComboBox.getSelectedItem());
            }
        }.attach(m_DefaultValueComboBox);
    }

    private void setMnemonics() {
        DialogUtilities.setLabelMnemonicFor(m_UomLabel, m_UomComboBox, MNEMONIC_FOR_UOM);
        DialogUtilities.setLabelMnemonicFor(m_DefaultValueLabelForVariableOrParameter, m_DefaultValueTextField, MNEMONIC_FOR_DEFAULT_VALUE);
        DialogUtilities.setLabelMnemonicFor(m_DefaultValueLabelForSelectorOrIp, m_DefaultValueComboBox, MNEMONIC_FOR_DEFAULT_VALUE);
        DialogUtilities.setLabelMnemonicFor(m_LowerBoundLabel, m_LowerBoundTextField, MNEMONIC_FOR_LOWER_BOUND);
        DialogUtilities.setLabelMnemonicFor(m_UpperBoundLabel, m_UpperBoundTextField, MNEMONIC_FOR_UPPER_BOUND);
    }

    private void layoutComponents() {
        layoutVariableOrParameterView();
        layoutSelectorOrIpView();
    }

    private void layoutVariableOrParameterView() {
        // Two columns, label at preferred width and editor filling the rest; rows 0 to 4 take
        // preferred height and row 5 fills the remaining space with the problems pane.
        final double PREF = TableLayout.PREFERRED;
        final double FILL = TableLayout.FILL;
        double[][] layout = new double[][] {
            { PREF, FILL }, 
            { PREF, PREF, PREF, PREF, PREF, FILL }
           };
        TableLayout tableLayout = new TableLayout(layout);
        tableLayout.setHGap(6);
        tableLayout.setVGap(6);

        m_VariableOrParameterPanel.setLayout(tableLayout);

        m_VariableOrParameterPanel.add(m_UomLabel, "0, 0");
        m_VariableOrParameterPanel.add(m_UomComboBox, "1, 0");
        // The plain-text unit field has no label of its own and sits directly under the unit
        // combo, in the row whose height is toggled.
        m_VariableOrParameterPanel.add(m_UomTextField, "1, 1");

        m_VariableOrParameterPanel.add(m_DefaultValueLabelForVariableOrParameter, "0, 2");
        m_VariableOrParameterPanel.add(m_DefaultValueTextField, "1, 2");

        m_VariableOrParameterPanel.add(m_LowerBoundLabel, "0, 3");
        m_VariableOrParameterPanel.add(m_LowerBoundTextField, "1, 3");

        m_VariableOrParameterPanel.add(m_UpperBoundLabel, "0, 4");
        m_VariableOrParameterPanel.add(m_UpperBoundTextField, "1, 4");

        // The constraint "0, 5, 1, 5" spans columns 0 through 1 of row 5, so the problems pane
        // runs under both labels and editors.
        m_VariableOrParameterPanel.add(createScrollPaneForProblemsPane(), "0, 5, 1, 5");
    }

    private void layoutSelectorOrIpView() {
        final double PREF = TableLayout.PREFERRED;
        final double FILL = TableLayout.FILL;
        double[][] layout = new double[][] {
            { PREF, FILL }, 
            { PREF }
           };
        TableLayout tableLayout = new TableLayout(layout);
        tableLayout.setHGap(6);
        tableLayout.setVGap(6);

        m_SelectorOrIpPanel.setLayout(tableLayout);
        m_SelectorOrIpPanel.add(m_DefaultValueLabelForSelectorOrIp, "0, 0");
        m_SelectorOrIpPanel.add(m_DefaultValueComboBox, "1, 0");
    }

    /**
     * With minimum and preferred both at 1 by 40 pixels, the pane starts 40 pixels tall and any
     * extra height comes from the FILL row it sits in.
     */
    private JScrollPane createScrollPaneForProblemsPane() {
        JScrollPane scrollPane = new JScrollPane(m_ProblemsPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setMinimumSize(new Dimension(1, 40));
        scrollPane.setPreferredSize(scrollPane.getMinimumSize());
        return scrollPane;
    }

    @Override
    public void setUomOptions(List<UomChoice> options) {
        ComboBoxUtils.refill(m_UomComboBox, options);
    }

    @Override
    public void setSelectedUomOption(UomChoice uomChoice) {
        ComboBoxUtils.setSelectedItemByForce(m_UomComboBox, uomChoice);
    }

    @Override
    public void setPlainTextUom(String symbol) {
        m_UomTextField.setText(Preconditions.checkNotNull(symbol));
    }

    /**
     * The same value is written to both the text field and the combo box, so whichever panel is
     * shown displays it; the null check runs before either widget is touched.
     */
    @Override
    public void setDefaultValue(String defaultValue) {
        m_DefaultValueTextField.setText(Preconditions.checkNotNull(defaultValue));
        ComboBoxUtils.setSelectedItemByForce(m_DefaultValueComboBox, defaultValue);
    }

    @Override
    public void setDefaultValueOptions(List<String> options) {
        ComboBoxUtils.refill(m_DefaultValueComboBox, options);
    }

    @Override
    public void setLowerBound(String lowerBound) {
        m_LowerBoundTextField.setText(Preconditions.checkNotNull(lowerBound));
    }

    @Override
    public void setUpperBound(String upperBound) {
        m_UpperBoundTextField.setText(Preconditions.checkNotNull(upperBound));
    }

    @Override
    public void setProblems(List<Problem> problems) {
        m_ProblemsPane.setDisplayedProblems(problems);
    }
 
    @Override
    public void indicateInputProblemSeverity(PmaEditorInput input, @Nullable Problem.Severity severity) {
        m_InputHighlighter.highlight(input, severity);
    }

    @Override
    public void setViewListener(Listener listener) {
        // The listener may be set once only: a second call throws IllegalStateException, and a
        // null argument throws NullPointerException.
        Preconditions.checkState(m_ViewListener == null);
        m_ViewListener = Preconditions.checkNotNull(listener);
    }

    @Override
    public boolean showVariableOrParameterView(String iconResourceKey, String title) {
        return showDialog(m_VariableOrParameterPanel, iconResourceKey, title);
    }

    @Override
    public boolean showSelectorOrIpView(String iconResourceKey, String title) {
        return showDialog(m_SelectorOrIpPanel, iconResourceKey, title);
    }

    /**
     * The icon is created from its resource key on every call, and both panels reuse the same OK
     * and Cancel buttons.
     */
    private boolean showDialog(JPanel panel, String iconResourceKey, String title) {
        final CachedIcon icon = CachedIcon.createFromResource(iconResourceKey);

        return PSEOptionPane.displayAsOkCancelDialog(panel, m_OKButton, m_CancelButton, 
            m_Parent, title, IconUtils.renderForWindow(icon));
    }

    @Override
    public void showPlainTextUomEditor() {
        // The cast relies on layoutVariableOrParameterView having installed a TableLayout. That
        // method starts row 1 at PREFERRED, so a first call returns early; after a hide, a field
        // with preferred height 20 makes the row PREFERRED again and grows the window by 20
        // pixels. The early return stops repeated calls from growing the window more than once.
        final TableLayout layout = (TableLayout)m_VariableOrParameterPanel.getLayout();

        if ( layout.getRow(PLAIN_TEXT_UOM_ROW) == TableLayout.PREFERRED )
            return;

        layout.setRow(PLAIN_TEXT_UOM_ROW, TableLayout.PREFERRED);
        adjustDialogHeightBy(m_UomTextField.getPreferredSize().height);
    }

    @Override
    public void hidePlainTextUomEditor() {
        final TableLayout layout = (TableLayout)m_VariableOrParameterPanel.getLayout();

        // Mirrors the show case: an already collapsed row returns early, otherwise the row drops
        // to 0 and the window shrinks by the field's preferred height, keeping show and hide
        // balanced.
        if ( layout.getRow(PLAIN_TEXT_UOM_ROW) == 0 )
            return;

        layout.setRow(PLAIN_TEXT_UOM_ROW, 0);
        adjustDialogHeightBy(-m_UomTextField.getPreferredSize().height);
    }

    /**
     * The sign of adjustment decides the direction: positive grows and negative shrinks the window
     * that holds the variable-or-parameter panel.
     */
    private void adjustDialogHeightBy(int adjustment) {
        DialogUtilities.adjustParentWindowHeightBy(m_VariableOrParameterPanel, adjustment);
    }
}
